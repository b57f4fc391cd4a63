/*
 * Checks the limits the screens keep on the operand bounds, the round length, the keypad and the
 * generated questions, using the ScreensTest helpers to launch activities, click views and read
 * the CalMenPref preferences. Where a limit needs a starting value, a test seeds the preferences
 * before building the activity. It then acts only through clicks and checks both the shown label
 * and the value saved under the same key.
 */
package es.valrovo.calculomental;

import static es.valrovo.calculomental.ScreensTest.answer;
import static es.valrovo.calculomental.ScreensTest.click;
import static es.valrovo.calculomental.ScreensTest.enter;
import static es.valrovo.calculomental.ScreensTest.launch;
import static es.valrovo.calculomental.ScreensTest.pref;
import static es.valrovo.calculomental.ScreensTest.text;
import static es.valrovo.calculomental.ScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules that the screens rest on, each case once. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void boundsStopAt0And300() throws Exception {
        // rest1al is seeded at 300 so one plus press probes the cap. Minus on rest1del is expected
        // to leave "0", so the from-bound cannot drop below zero.
        pref().edit().putInt("rest1al", 300).commit();
        Activity setup = launch();
        click(setup, R.id.rest1delmenos);
        assertEquals("0", text(setup, R.id.rest1del));
        click(setup, R.id.rest1almas);
        assertEquals("300", text(setup, R.id.rest1al));
        assertEquals(300, pref().getInt("rest1al", 0));
    }

    @Test
    public void additionFromNeverGoesAboveTo() throws Exception {
        // sum1del is seeded at 20, and sum1al defaults to 20 (see the start test in ScreensTest).
        // Plus on the from-bound and minus on the to-bound must both leave 20, so neither bound
        // can cross the other.
        pref().edit().putInt("sum1del", 20).commit();
        Activity setup = launch();
        click(setup, R.id.sum1delmas);
        click(setup, R.id.sum1almenos);
        assertEquals("20", text(setup, R.id.sum1del));
        assertEquals("20", text(setup, R.id.sum1al));
        assertEquals(20, pref().getInt("sum1al", 0));
    }

    @Test
    public void divisorLowerBoundStopsAt1() throws Exception {
        Activity setup = launch();
        // A fresh launch followed by one press of rest1deldiv is expected to leave div1del at 1,
        // both on screen and in the preferences.
        click(setup, R.id.rest1deldiv);
        assertEquals("1", text(setup, R.id.div1del));
        assertEquals(1, pref().getInt("div1del", 0));
    }

    @Test
    public void roundLengthStopsAt10And300() {
        pref().edit().putInt("seconds_reto", 10).commit();
        // The screen is rebuilt after each seeding so that it starts from the seeded length. One
        // press past the limit must then leave both the label and seconds_reto unchanged.
        Activity round = Robolectric.buildActivity(TimeInformActivity.class).setup().get();
        click(round, R.id.resttime);
        assertEquals("10 seconds", text(round, R.id.timeconfig));
        assertEquals(10, pref().getInt("seconds_reto", 0));

        pref().edit().putInt("seconds_reto", 300).commit();
        round = Robolectric.buildActivity(TimeInformActivity.class).setup().get();
        click(round, R.id.sumtime);
        assertEquals("300 seconds", text(round, R.id.timeconfig));
        assertEquals(300, pref().getInt("seconds_reto", 0));
    }

    @Test
    public void keypadIgnoresDeleteAndEnterOnAnEmptyAnswerAndTypesAtMost5Digits() {
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        String question = text(game, R.id.primercomponente) + text(game, R.id.segundocomponente);
        // With nothing typed, delete and enter must leave the answer empty and keep the same
        // question. The log key must read as an empty string rather than the null default.
        click(game, R.id.t9_key_supr);
        click(game, R.id.t9_key_intro);
        assertEquals("", text(game, R.id.resultado));
        assertEquals(question, text(game, R.id.primercomponente) + text(game, R.id.segundocomponente));
        assertEquals("", pref().getString("resultadoGame", null));

        // Six digits are pressed but only the first five appear. Delete then removes the last one,
        // leaving "1234".
        type(game, "123456");
        assertEquals("12345", text(game, R.id.resultado));
        click(game, R.id.t9_key_supr);
        assertEquals("1234", text(game, R.id.resultado));
    }

    @Test
    public void subtractionNeverGoesBelow0AndDivisionIsExact() {
        // Addition is on by default, so it is switched off to leave subtraction alone. Each
        // question is answered correctly so that the next one appears, twenty in all.
        pref().edit().putBoolean("reto_suma", false).putBoolean("reto_resta", true).commit();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            assertTrue(answer(game) >= 0);
            enter(game, answer(game));
        }
        pref().edit().putBoolean("reto_resta", false).putBoolean("reto_div", true).commit();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            int dividend = Integer.parseInt(text(game, R.id.primercomponente));
            int divisor = Integer.parseInt(text(game, R.id.segundocomponente));
            // For division every shown pair must divide with no remainder, for example 12 and 4,
            // never 13 and 4.
            assertEquals(0, dividend % divisor);
            enter(game, answer(game));
        }
    }
}
