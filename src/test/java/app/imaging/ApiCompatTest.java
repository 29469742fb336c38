/*
 * Checks that each ApiCompat helper builds or changes the platform object it wraps, covering
 * biometric prompts, crypto objects, key generation specs, task descriptions and image decoder
 * allocators. Each result is checked through the platform's own getters.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.keyset.NegativeButtonListener;

@RunWith(RobolectricTestRunner.class)
public class ApiCompatTest {
    @Test
    public void wrappersBuildThePlatformObjects() throws Exception {
        BiometricPrompt.Builder prompt = ApiCompat.createBiometricBuilder(RuntimeEnvironment.getApplication()).setTitle("Unlock");
        // setNegativeButton changes the builder in place, so the built prompt shows the 'Cancel'
        // text.
        ApiCompat.setNegativeButton(prompt, "Cancel", Executors.newSingleThreadExecutor(), new NegativeButtonListener(() -> { }));
        assertEquals("Cancel", prompt.build().getNegativeButtonText());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The crypto object holds the same cipher instance, not a copy.
        assertSame(cipher, ApiCompat.createCryptoObject(cipher).getCipher());

        KeyGenParameterSpec.Builder spec = new KeyGenParameterSpec.Builder("key", KeyProperties.PURPOSE_ENCRYPT);
        // withUnlockedDeviceRequired returns the builder it was given, so calls can be chained.
        assertSame(spec, ApiCompat.withUnlockedDeviceRequired(spec));
        // enableStrongBox changes the builder in place; its effect is read from the built spec
        // below.
        ApiCompat.enableStrongBox(spec);
        KeyGenParameterSpec built = spec.build();
        assertTrue(built.isUnlockedDeviceRequired());
        assertTrue(built.isStrongBoxBacked());

        // The colour is opaque ARGB, with the alpha byte set to 0xff.
        ActivityManager.TaskDescription task = ApiCompat.createTaskDescription("Store", 0xff336699);
        assertEquals("Store", task.getLabel());
        assertEquals(0xff336699, task.getPrimaryColor());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Starts at -1 so the test fails if the header callback never runs.
        int[] allocator = {-1};
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(ByteBuffer.wrap(png.toByteArray())), (decoder, info, source) -> {
            // Has to be called inside the header callback, where the decoder's settings can still
            // be changed.
            ApiCompat.useSoftwareAllocator(decoder);
            allocator[0] = decoder.getAllocator();
        });
        assertEquals(ImageDecoder.ALLOCATOR_SOFTWARE, allocator[0]);
    }
}
