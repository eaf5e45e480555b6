/*
 * These tests check that AboutActivity and CommonProblemActivity open with their titles and fixed
 * text, with each screen built directly through Robolectric.
 */
package solrorix.com.wifi.smartsocket.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solrorix.com.wifi.smartsocket.R;
import solrorix.com.wifi.smartsocket.other.AboutActivity;
import solrorix.com.wifi.smartsocket.other.CommonProblemActivity;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class StaticPagesTest {

    /**
     * Builds the page with no intent extras and runs it through setup().
     */
    private static Activity open(Class<? extends Activity> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    @Test
    public void aboutShowsTheVersion() {
        Activity about = open(AboutActivity.class);
        assertEquals("About", Ui.title(about));
        assertEquals("V3.0", Ui.text(about, R.id.tv_verson));
    }

    @Test
    public void commonProblemsOpensWithItsTitleAndText() {
        Activity page = open(CommonProblemActivity.class);
        assertEquals("Common problems", Ui.title(page));
        // Phone.texts collects the texts under the window's decor view; one of them must be the
        // common-problem string resource.
        assertTrue(Phone.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.common_problem_content)));
    }
}
