/*
 * Runs several library jobs once on small fixed input under Robolectric and prints each result;
 * nothing is asserted, so a run only shows the output.
 */
package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.core.OfferingContext;
import app.imaging.ByteArrayMediaDataSource;
import app.purchases.PurchaseChangeTask;
import app.purchases2.PurchasesBootstrap;
import billing.BillingThreadFactory;
import billing.CountryInfo;
import f5.StoreProduct;
import f5.ReplacementMode;
import z3.LogIntent;

/** The short example: a few jobs of the library on its own input, under Robolectric. Run: mvn -q test -Dtest=ExampleRun */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        BillingThreadFactory threads = new BillingThreadFactory(null);
        // Two threads from one factory, to show how it names successive threads.
        System.out.println("threads: " + threads.newThread(() -> { }).getName() + ", " + threads.newThread(() -> { }).getName());
        System.out.println("country: " + new CountryInfo("{\"countryCode\":\"NL\"}").countryCode);
        ByteArrayMediaDataSource source = new ByteArrayMediaDataSource("hello media".getBytes());
        byte[] buffer = new byte[5];
        // The input is 11 bytes and position 6 is where "media" starts, so a full 5-byte read
        // fills the buffer with that word.
        int read = source.readAt(6, buffer, 0, 5);
        System.out.println("media: size " + source.getSize() + ", read " + read + " bytes: " + new String(buffer));
        System.out.println("log: " + new PurchaseChangeTask(LogIntent.PURCHASE, new StoreProduct("gold_monthly"), new OfferingContext("default"), "silver_monthly", ReplacementMode.CHARGE_FULL_PRICE).invoke());
        PurchasesBootstrap lists = new PurchasesBootstrap(15);
        String encoded = lists.encodeList(Arrays.asList("a", "b", "c"));
        // Decodes what encodeList produced, so the printed list shows whether the three items
        // survive the round trip.
        System.out.println("list round trip: " + lists.decodeStringList(encoded));
        androidx.lifecycle.RoleHandler etags = new androidx.lifecycle.RoleHandler(org.robolectric.RuntimeEnvironment.getApplication());
        // Prints the CRC32 that storePayload returns for the payload and the name of the file kept
        // for that entity tag.
        System.out.println("etag payload CRC32: " + etags.storePayload("W/\"42\"", "{\"offerings\":[]}") + " in " + etags.fileForEtag("W/\"42\"").getName());
    }
}
