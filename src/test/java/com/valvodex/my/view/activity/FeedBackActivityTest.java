/*
 * Drives the feedback screen through one route-opened run against a LocalServer that answers
 * /app/feedback with an empty JSON object. A picture file is written to the cache, handed to the
 * screen as an album result and counted on screen before any text is typed. A nine-character text
 * must then produce no request; a longer one must produce one multipart upload with content,
 * dataFrom and the file, and start the success screen.
 */
package com.valvodex.my.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valvodex.intelligent.LocalServer;
import com.valvodex.model.my.PictureInfo;
import com.valvodex.my.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Sending feedback, with a picture from the album, on the screen its route opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FeedBackActivityTest {

    /**
     * Kept in a field so close can shut it even when an assertion fails midway.
     */
    private LocalServer server;

    /** Under ten characters nothing goes; then the text, the screen's type and the picked picture go in one upload, and success opens the thank-you page. */
    @Test
    public void feedbackGoesWithItsPictureAndType() throws Exception {
        server = new LocalServer();
        server.ok("/app/feedback", "{}");
        Postcard card = ARouter.getInstance().build("/my/activities/FeedBackActivity");
        LogisticsCenter.completion(card);
        // The type extra of 3 is the value that must come back as the dataFrom part of the upload.
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), card.getDestination()).putExtra("type", 3)).setup().get();

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // Only a few bytes are written; the file just has to exist as shot.png, the name the
        // upload's filename must repeat.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<PictureInfo> pictures = new ArrayList<>();
        pictures.add(new PictureInfo(picture.getPath(), "0"));
        // the album picker hands its choice back as the app's picker does
        screen.onActivityResult(0x101, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("pictures", pictures));
        TextView count = screen.findViewById(R.id.tv_img_num);
        // The counter shows picked over a limit, so one picture reads 1/4; waiting for it makes
        // sure the screen holds the picture before anything is submitted.
        assertTrue("the picture was not added", LocalServer.idleUntil(() -> "1/4".contentEquals(count.getText())));

        EditText text = screen.findViewById(R.id.et_content_feedback);
        // "too short" is nine characters, one under the ten the screen asks for.
        text.setText("too short");
        screen.findViewById(R.id.rtv_submit_feedback).performClick();
        // The condition never holds, so this spends the whole wait, giving a wrongly sent request
        // time to arrive before the empty check.
        LocalServer.idleUntil(() -> false);
        assertTrue(server.requests.isEmpty());

        text.setText("The lamp does not answer.");
        screen.findViewById(R.id.rtv_submit_feedback).performClick();
        Intent next = LocalServer.nextStarted();
        String body = server.bodies.get("/app/feedback");
        assertNotNull("no feedback was sent", body);
        assertTrue(body, body.contains("name=\"content\"") && body.contains("The lamp does not answer."));
        // In a multipart body a part's value follows its headers after a blank line, so
        // \r\n\r\n3\r\n finds the value 3 from the type extra.
        assertTrue(body, body.contains("name=\"dataFrom\"") && body.contains("\r\n\r\n3\r\n"));
        assertTrue(body, body.contains("name=\"files\"; filename=\"shot.png\""));
        assertNotNull("no page after sending", next);
        assertEquals(FeedbackSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @After
    public void close() throws Exception {
        // server stays null if the test failed before creating it.
        if (server != null) server.close();
    }
}
