package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.core.a2_2;
import app.imaging.ByteArrayMediaDataSource;
import app.purchases.PurchaseChangeTask;
import app.purchases2.PurchasesBootstrap;
import billing.BillingThreadFactory;
import billing.CountryInfo;
import f5.e0_2;
import f5.i0_2;
import z3.d0;

/** The short example: a few jobs of the library on its own input, under Robolectric. Run: mvn -q test -Dtest=ExampleRun */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        BillingThreadFactory threads = new BillingThreadFactory(null);
        System.out.println("threads: " + threads.newThread(() -> { }).getName() + ", " + threads.newThread(() -> { }).getName());
        System.out.println("country: " + new CountryInfo("{\"countryCode\":\"NL\"}").countryCode);
        ByteArrayMediaDataSource source = new ByteArrayMediaDataSource("hello media".getBytes());
        byte[] buffer = new byte[5];
        int read = source.readAt(6, buffer, 0, 5);
        System.out.println("media: size " + source.getSize() + ", read " + read + " bytes: " + new String(buffer));
        System.out.println("log: " + new PurchaseChangeTask(d0.PURCHASE, new e0_2("gold_monthly"), new a2_2("default"), "silver_monthly", i0_2.CHARGE_FULL_PRICE).b());
        PurchasesBootstrap lists = new PurchasesBootstrap(15);
        String encoded = lists.encodeList(Arrays.asList("a", "b", "c"));
        System.out.println("list round trip: " + lists.decodeStringList(encoded));
        androidx.lifecycle.d0 etags = new androidx.lifecycle.d0(org.robolectric.RuntimeEnvironment.getApplication());
        System.out.println("etag payload CRC32: " + etags.S("W/\"42\"", "{\"offerings\":[]}") + " in " + etags.G("W/\"42\"").getName());
    }
}
