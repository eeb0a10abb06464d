package com.calromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;

import com.calromex.database.CalromexDatabaseHandler;
import com.calromex.lazyload.FileCache;
import com.calromex.lazyload.ImageLoader;
import com.calromex.network.EntityBuilderHelper;
import com.calromex.network.JSONParser;
import com.calromex.network.RestClientGet;
import com.calromex.utils.Utils;
import com.calromex.view.HomeActivity;

import java.io.ByteArrayOutputStream;
import java.nio.file.Paths;

import org.apache.http.HttpEntity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class SyncTest extends AppTest {

    @Test
    public void syncUploadsQueuedOrdersThenRefreshesEveryCache() {
        logIn();
        CalromexDatabaseHandler db = new CalromexDatabaseHandler(app());
        db.insertUnsyncOrderData("{}", "orderid=0&custid=503&remark=&prodid=301&qty=4&price=12&oitem=1");
        HomeActivity home = start(HomeActivity.class, intent(HomeActivity.class));
        home.findViewById(R.id.option_sync).performClick();
        waitUntil(() -> "Sync Finished.".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(db.selectUnsyncOrderForUpload().isEmpty());
        assertTrue(RestClientGet.parseJSON(JSONParser.mServerUrl + "/orders/sales/1").contains("\"CustomerID\":503"));
        assertTrue(db.selectCategoryData().contains("Vegetables"));
        assertTrue(db.selectSubCategoryData().contains("Leafy Greens"));
        assertTrue(db.selectCustomerData().contains("Alice"));
        assertTrue(db.selectOrderData().contains("\"CustomerID\":503"));
        assertEquals("Salmon Fillet", db.selectProductById(202).getName());
        assertTrue(new FileCache(app()).getFile(Utils.getImageUrl(202, "product.png")).length() > 0);

        // A sync outlives its screen: the dialog goes with the screen and the sync still ends.
        ActivityController<HomeActivity> leaving = Robolectric.buildActivity(HomeActivity.class,
                intent(HomeActivity.class)).setup();
        leaving.get().findViewById(R.id.option_sync).performClick();
        Dialog syncing = ShadowDialog.getLatestDialog();
        leaving.pause().stop().saveInstanceState(new Bundle()).destroy();
        assertFalse(syncing.isShowing());
        ShadowToast.reset();
        waitUntil(() -> "Sync Finished.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void imagesComeFromTheServerThenFromMemoryAndFileCaches() throws Exception {
        BackendStub other = new BackendStub(Paths.get("stubs"));
        String url = other.start(0) + "/images/301/product.png";
        ImageLoader loader = new ImageLoader(app());
        ImageView first = new ImageView(app());
        loader.DisplayImage(url, first, null, R.drawable.iv_smaple_product);
        waitUntil(() -> first.getDrawable() != null);
        other.stop();

        ImageView again = new ImageView(app());
        loader.DisplayImage(url, again, null, R.drawable.iv_smaple_product);
        assertNotNull(again.getDrawable());

        ImageView offline = new ImageView(app());
        new ImageLoader(app()).DisplayImage(url, offline, null, R.drawable.iv_smaple_product);
        waitUntil(() -> offline.getDrawable() != null);
    }

    private static String body(HttpEntity entity) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertTrue(entity.getContentType().getValue().startsWith("multipart/form-data; boundary="));
        return out.toString("UTF-8");
    }

    @Test
    public void multipartBodiesCarryTheirFields() throws Exception {
        String upload = body(EntityBuilderHelper.buildUploadCapturedImageEntity("7", new byte[] {1, 2}, "a.jpg"));
        assertTrue(upload.contains("name=\"user_id\""));
        assertTrue(upload.contains("name=\"image\"; filename=\"a.jpg\""));

        String mail = body(EntityBuilderHelper.buildSendVideoCaptureMail("1.5", "2.5", "hi", null, "x@y.z", "7", "v.mp4"));
        assertTrue(mail.contains("name=\"sendername\"\r\nContent-Type: text/plain; charset=ISO-8859-1\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\n\r\n"));
        assertTrue(mail.contains("x@y.z"));

        String refresh = body(EntityBuilderHelper.buildRefreshToeknEntity("id", "secret", "tok"));
        assertTrue(refresh.contains("name=\"grant_type\"\r\nContent-Type: text/plain; charset=ISO-8859-1\r\n"
                + "Content-Transfer-Encoding: 8bit\r\n\r\nrefresh_token"));
    }
}
