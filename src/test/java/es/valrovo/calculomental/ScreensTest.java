/*
 * Drives the setup, round and game screens through their views under Robolectric and provides the
 * static helpers that RulesTest imports. pref opens the CalMenPref preferences, so tests can seed
 * values before a screen is built and read back what clicks saved. launch starts the package's
 * launcher intent, next follows the intent an activity just fired, and start builds and sets up
 * the activity an intent names, so screens open one from another as in the app. answer works out
 * the right result from the displayed question, and type and enter press keypad keys to submit it.
 */
package es.valrovo.calculomental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * One test for each thing a user does on the three screens, through the activities as the manifest and
 * layouts join them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Ordered by digit, so KEYS[d] is the key that types d; type indexes it this way.
     */
    static final int[] KEYS = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4,
            R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};

    static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CalMenPref", Context.MODE_PRIVATE);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran. Asserting it makes a click on
        // a view with no listener fail the test instead of passing silently.
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Starts the launcher that the manifest names. */
    static Activity launch() throws Exception {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("es.valrovo.calculomental"));
    }

    /** Starts the activity that the given one started last. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // started activity is followed once. A later call returns the next intent, or null when
        // none was started.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component and is checked to be an Activity. The intent
        // itself is passed to buildActivity so the new screen sees what it was started with.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The right answer to the question on the game screen. */
    static int answer(Activity game) {
        int a = Integer.parseInt(text(game, R.id.primercomponente));
        int b = Integer.parseInt(text(game, R.id.segundocomponente));
        switch (text(game, R.id.operacion)) {
            case "+": return a + b;
            case "-": return a - b;
            case "x": return a * b;
            // Any operator text other than "+", "-" or "x" falls through to integer division; for
            // "12" and "4" this gives 3.
            default: return a / b;
        }
    }

    static void type(Activity game, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns '7' into 7, so only the characters 0 to 9 map to a key.
            click(game, KEYS[c - '0']);
        }
    }

    static void enter(Activity game, int value) {
        // A value such as 42 becomes "42", pressed as 4 then 2, and intro submits it.
        type(game, "" + value);
        click(game, R.id.t9_key_intro);
    }

    @Test
    public void startShowsTheColouredTitleAndTheDefaults() throws Exception {
        Activity setup = launch();
        Spanned title = (Spanned) ((TextView) setup.findViewById(R.id.app_name)).getText();
        int[] colours = {Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED};
        for (int i = 0; i < colours.length; i++) {
            // getSpans over [i, i+1) finds the colour spans covering character i, and the first
            // one found must match the expected colour for that position.
            assertEquals(colours[i], title.getSpans(i, i + 1, ForegroundColorSpan.class)[0].getForegroundColor());
        }
        assertTrue(((CheckBox) setup.findViewById(R.id.checkBoxsuma)).isChecked());
        assertFalse(((CheckBox) setup.findViewById(R.id.checkBoxdiv)).isChecked());
        assertEquals("0", text(setup, R.id.sum1del));
        assertEquals("20", text(setup, R.id.sum1al));
        assertEquals("1", text(setup, R.id.multi1del));
        assertEquals("20", text(setup, R.id.multi1al));
    }

    @Test
    public void chosenOperationsAreSavedShownAgainAndPlayed() throws Exception {
        Activity setup = launch();
        // Pressing division twice leaves it off. Each saved flag is read with the opposite
        // default, so the assertion fails if the key was never written.
        click(setup, R.id.checkBoxresta);
        click(setup, R.id.checkBoxdiv);
        click(setup, R.id.checkBoxdiv);
        assertTrue(pref().getBoolean("reto_resta", false));
        assertFalse(pref().getBoolean("reto_div", true));

        Activity again = launch();
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxsuma)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxresta)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBoxdiv)).isChecked());

        click(again, R.id.buttonempezar);
        Activity round = next(again);
        click(round, R.id.startgame);
        Activity game = next(round);
        Set<String> asked = new HashSet<>();
        // Thirty correct answers are entered and every operator shown is collected. The set must
        // be exactly plus and minus: division must not appear, and neither chosen operation may be
        // missing.
        for (int i = 0; i < 30; i++) {
            asked.add(text(game, R.id.operacion));
            enter(game, answer(game));
        }
        assertEquals(new HashSet<>(Arrays.asList("+", "-")), asked);
    }

    @Test
    public void plusAndMinusChangeAndSaveABound() throws Exception {
        Activity setup = launch();
        // Each bound moves by one from its default of 20: plus gives 21 and minus gives 19.
        click(setup, R.id.sum2almas);
        assertEquals("21", text(setup, R.id.sum2al));
        assertEquals(21, pref().getInt("sum2al", 0));
        click(setup, R.id.rest1almenos);
        assertEquals("19", text(setup, R.id.rest1al));
        assertEquals(19, pref().getInt("rest1al", 0));
    }

    @Test
    public void startButtonClearsTheResultsAndOpensTheRoundScreenOnlyWithAnOperation() throws Exception {
        pref().edit().putInt("numAciertos", 4).putInt("numFallos", 2).putString("resultadoGame", "A,1 + 1 = 2#").commit();
        Activity setup = launch();
        click(setup, R.id.buttonempezar);
        // This read takes the intent off the queue, so the null checked after the second click can
        // only come from that click.
        assertEquals(TimeInformActivity.class.getName(),
                shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, pref().getInt("numAciertos", -1));
        assertEquals(0, pref().getInt("numFallos", -1));
        assertEquals("", pref().getString("resultadoGame", null));

        // Addition was the only operation on, so unchecking it leaves none, and start must then
        // open nothing.
        click(setup, R.id.checkBoxsuma);
        click(setup, R.id.buttonempezar);
        assertNull(shadowOf(setup).getNextStartedActivity());
    }

    @Test
    public void plusAndMinusSetTheRoundLength() throws Exception {
        Activity round = Robolectric.buildActivity(TimeInformActivity.class).setup().get();
        // The default is 60. One plus gives 61, and two minus presses give 59.
        assertEquals("60 seconds", text(round, R.id.timeconfig));
        click(round, R.id.sumtime);
        assertEquals("61 seconds", text(round, R.id.timeconfig));
        assertEquals(61, pref().getInt("seconds_reto", 0));
        click(round, R.id.resttime);
        click(round, R.id.resttime);
        assertEquals("59 seconds", text(round, R.id.timeconfig));
        assertEquals(59, pref().getInt("seconds_reto", 0));
    }

    @Test
    public void answersOnTheKeypadCountAsHitsAndMissesAndAreLogged() throws Exception {
        Activity round = Robolectric.buildActivity(TimeInformActivity.class).setup().get();
        click(round, R.id.startgame);
        Activity game = next(round);
        int right = answer(game);
        // The question text is built with " + " because only addition is on by default. The second
        // question is answered with the right answer plus one.
        String question = text(game, R.id.primercomponente) + " + " + text(game, R.id.segundocomponente);
        enter(game, right);
        int wrong = answer(game) + 1;
        String missed = text(game, R.id.primercomponente) + " + " + text(game, R.id.segundocomponente);
        enter(game, wrong);

        assertEquals("1", text(game, R.id.numaciertos));
        assertEquals("1", text(game, R.id.numfallos));
        // A hit is logged as "A,q = given#" and a miss as "F,q = given (right)#". For example, 3 +
        // 4 answered 7 and then 5 + 6 answered 12 give "A,3 + 4 = 7#F,5 + 6 = 12 (11)#".
        assertEquals("A," + question + " = " + right + "#F," + missed + " = " + wrong + " (" + (wrong - 1) + ")#",
                pref().getString("resultadoGame", ""));
    }

    @Test
    public void theCountdownEndsTheGame() throws Exception {
        // The first game is left with back and destroyed before a second one starts. After all ten
        // idle seconds its label must still read "9 seconds", so a game that has been left no
        // longer counts down.
        pref().edit().putInt("seconds_reto", 10).commit();
        ActivityController<GameActivity> left = Robolectric.buildActivity(GameActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Five seconds into a ten-second round the game is expected to be open and showing "4
        // seconds". Five more seconds must leave it finishing.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(game.isFinishing());
        assertEquals("4 seconds", text(game, R.id.segundos));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(game.isFinishing());
        assertEquals("9 seconds", text(left.get(), R.id.segundos));
    }

    @Test
    public void theRoundScreenReportsTheGameItCameBackFrom() throws Exception {
        ActivityController<TimeInformActivity> controller = Robolectric.buildActivity(TimeInformActivity.class).setup();
        Activity round = controller.get();
        // Before any game has been played, the result views on the round screen are hidden.
        assertEquals(View.INVISIBLE, round.findViewById(R.id.aciertostext).getVisibility());
        assertEquals(View.INVISIBLE, round.findViewById(R.id.numfallos).getVisibility());

        click(round, R.id.startgame);
        // The round screen is paused and stopped as the game opens. Restarting and resuming it
        // after the game finishes imitates coming back to it.
        controller.pause().stop();
        Activity game = next(round);
        String question = text(game, R.id.primercomponente) + " + " + text(game, R.id.segundocomponente);
        int wrong = answer(game) + 1;
        enter(game, wrong);
        game.finish();
        controller.restart().start().resume();

        assertEquals(View.VISIBLE, round.findViewById(R.id.numfallos).getVisibility());
        assertEquals("0", text(round, R.id.numaciertos));
        assertEquals("1", text(round, R.id.numfallos));
        Spanned log = (Spanned) ((TextView) round.findViewById(R.id.informeview)).getText();
        // The report shows "q = given (right)" without the A or F prefix and without the #
        // separator. The first character of the missed entry is coloured opaque red.
        assertEquals(question + " = " + wrong + " (" + (wrong - 1) + ")", log.toString());
        assertEquals(0xFFFF0000, log.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
    }
}
