/*
 * Exercises the device helpers under Robolectric: the compression and JSON codecs, the
 * hit-probability check, round trips through preferences and plain files, the HTTP post helper
 * against a local echo server, the AES helpers' null results, and the launcher mask's attach and
 * timed dismissal. The preference and file test both work on the application context held in ctx,
 * while each other test builds its own inputs.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import crypto.AesUtil;
import stubs.HttpEchoServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void codecsAndProbability() {
        String text = "{\"name\":\"héllo\"}";
        // The text must come back exactly after deflateToBase64 and then inflateFromBase64,
        // including the non-ASCII é.
        assertEquals(text, AppUtils.inflateFromBase64(AppUtils.deflateToBase64(text)));
        // The number 2 comes back as the string "2", because the expected map holds string values
        // only.
        assertEquals(Map.of("a", "x", "n", "2"), AppUtils.jsonToMap("{\"a\":\"x\",\"n\":2}"));
        // Truncated JSON gives null instead of throwing.
        assertNull(AppUtils.jsonToMap("{\"a\":"));
        // Only the end points are checked, and each one is expected to give a fixed answer: 0
        // never hits and 100 always hits.
        assertFalse(AppUtils.isHitProbability(0));
        assertTrue(AppUtils.isHitProbability(100));
    }

    @Test
    public void prefsAndPlainFilesGiveBackWhatWasPut() {
        // Each line stores one type: int, float, long and boolean. The long, 1L << 40 =
        // 1099511627776, is too large for an int.
        AppUtils.putAndCommitKey(ctx, "i", 7);
        AppUtils.putAndCommitKey(ctx, "f", 1.5f);
        AppUtils.putAndCommitKey(ctx, "l", 1L << 40);
        AppUtils.putAndCommitKey(ctx, "b", true);
        // Each getByKey default has the same type as the stored value, and each assert expects the
        // value put above, not the default.
        assertEquals(7, AppUtils.getByKey(ctx, "i", 0));
        assertEquals(1.5f, AppUtils.getByKey(ctx, "f", 0f), 0f);
        assertEquals(1L << 40, AppUtils.getByKey(ctx, "l", 0L));
        assertTrue(AppUtils.getByKey(ctx, "b", Boolean.FALSE));
        // A key that was never put gives back the default passed in.
        assertEquals("never put", AppUtils.getByKey(ctx, "s", "never put"));

        AppUtils.writeFile(ctx, "plain.txt", "{\"k\":1}", false);
        assertEquals("{\"k\":1}", AppUtils.readFile(ctx, "plain.txt", false));
        // Reading a file that was never written gives null.
        assertNull(AppUtils.readFile(ctx, "missing.txt", false));
    }

    @Test
    public void postHttpGivesNullAndSendsNothingSinceItsMethodIsHidden() throws Exception {
        HttpEchoServer server = new HttpEchoServer().start();
        try {
            // setRequestMethod("") throws ProtocolException before the request is made
            assertNull(AppUtils.postHttp(server.url("/post"), "{\"a\":1}"));
            // An empty received list shows that the call failed before any request reached the
            // server.
            assertTrue(server.received().isEmpty());
        } finally {
            // The server is shut down in finally, so a failed assertion still frees it.
            server.shutdown();
        }
    }

    @Test
    public void aesUtilGivesNullRatherThanThrowing() {
        // An empty key already gives null.
        assertNull(AesUtil.encrypt("text", ""));
        // its charset and cipher names are hidden (""): both ways end in a caught exception
        assertNull(AesUtil.encrypt("text", "key"));
        assertNull(AesUtil.decrypt("dGV4dA==", "key"));
    }

    @Test
    public void launcherMaskCoversTheParentUntilDismissed() {
        // A fully set-up activity gives the mask a real window context to attach with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        LauncherMask.getInstance().attach(activity, parent);
        // Attaching adds exactly one child to the parent, and its background is created from the
        // launcher_mask drawable.
        assertEquals(1, parent.getChildCount());
        assertEquals(R.drawable.launcher_mask,
                shadowOf(parent.getChildAt(0).getBackground()).getCreatedFromResId());

        LauncherMask.getInstance().dismiss();
        // dismiss does not remove the view at once: the child stays until 500 ms of main-looper
        // time have run.
        assertEquals(1, parent.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, parent.getChildCount());
    }
}
