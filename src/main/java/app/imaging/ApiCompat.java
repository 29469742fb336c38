/*
 * Collects static wrappers around Android biometric prompt, keystore key-spec, task-description
 * and image-decoder calls, so callers reach these platform APIs from one class. Most methods
 * forward their arguments to a single platform call, noOp does nothing, and no method keeps state.
 */
package app.imaging;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;

import java.util.concurrent.ExecutorService;

import javax.crypto.Cipher;

import app.keyset.NegativeButtonListener;

public abstract class ApiCompat {
    public static BiometricPrompt.Builder createBiometricBuilder(Context context) {
        return new BiometricPrompt.Builder(context);
    }

    /**
     * Returns the same builder so calls can be chained, whereas requireUnlockedDevice sets the
     * same flag and returns nothing.
     */
    public static KeyGenParameterSpec.Builder withUnlockedDeviceRequired(KeyGenParameterSpec.Builder builder) {
        return builder.setUnlockedDeviceRequired(true);
    }

    public static BiometricPrompt.CryptoObject createCryptoObject(Cipher cipher) {
        return new BiometricPrompt.CryptoObject(cipher);
    }

    public static void ignoreAuthenticationResult(Object result) {
        // The cast throws ClassCastException when result is not a
        // BiometricPrompt.AuthenticationResult; otherwise the value is dropped.
        BiometricPrompt.AuthenticationResult authenticationResult = (BiometricPrompt.AuthenticationResult) result;
    }

    public static void setNegativeButton(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, NegativeButtonListener listener) {
        // The listener runs on the given executor when the negative button is pressed;
        // setNegativeButtonOption makes the same call.
        builder.setNegativeButton(text, executor, listener);
    }

    public static void noOp() {
    }

    public static void enableStrongBox(KeyGenParameterSpec.Builder builder) {
        // Asks the keystore to back the key with StrongBox hardware, so key generation fails on
        // devices that have none.
        builder.setIsStrongBoxBacked(true);
    }

    public static void requireUnlockedDevice(KeyGenParameterSpec.Builder builder) {
        builder.setUnlockedDeviceRequired(true);
    }

    /**
     * The null icon resource means the task description has no icon.
     */
    public static ActivityManager.TaskDescription createTaskDescription(String label, int color) {
        return new ActivityManager.TaskDescription(label, Resources.ID_NULL, color);
    }

    public static void setNegativeButtonOption(BiometricPrompt.Builder builder, CharSequence text, ExecutorService executor, NegativeButtonListener listener) {
        builder.setNegativeButton(text, executor, listener);
    }

    public static void useSoftwareAllocator(ImageDecoder decoder) {
        // The software allocator makes the pixels readable from the CPU.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
