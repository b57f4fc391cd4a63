package es.valrovo.calculomental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheSetupScreenWithItsDefaults() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("es.valrovo.calculomental");
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxsuma)).isChecked());
        assertEquals("0", ((TextView) activity.findViewById(R.id.sum1del)).getText().toString());
        assertEquals("20", ((TextView) activity.findViewById(R.id.sum1al)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.multi1del)).getText().toString());
        assertEquals("20", ((TextView) activity.findViewById(R.id.multi1al)).getText().toString());
    }
}
