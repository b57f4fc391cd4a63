/*
 * Shows the setup screen for the mental-arithmetic challenge: four checkboxes for addition,
 * subtraction, multiplication and division, each with two operand ranges shown as pairs of bounds
 * and edited with plus and minus buttons. onCreate colours the title and loads every checkbox and
 * bound from the private preferences file "CalMenPref". onClick switches on the clicked view's id
 * and commits each change to that file at once, so the file, not the views, is what outlives the
 * screen. A bound is edited by parsing its TextView's current text, stepping it within 0..300 and
 * storing the result. The start button clears the score keys and opens TimeInformActivity only if
 * at least one operation is checked.
 */
package es.valrovo.calculomental;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Limits for every operand value on this screen. incrementarUnidad and decrementarUnidad will
     * not step past them, so a value at 300 stays 300 and a value at 0 stays 0.
     */
    public final static int NUM_MIN_OPERADOR=0;
    public final static int NUM_MAX_OPERADOR=300;
    /**
     * Assigned in onCreate. onClick and setValorConfigurado both use it, so neither may run before
     * onCreate.
     */
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_en);

        TextView tv=(TextView) findViewById(R.id.app_name) ;


        // Colours the title one character at a time in a repeating cycle. j runs 0,1,2,3,0,..., so
        // characters 0 to 3 are red, yellow, blue and green, and character 4 starts again at red.
        SpannableString spanString = new SpannableString(getResources().getString(R.string.app_name_texto));
        int j=0;
        for(int i=0;i<getResources().getString(R.string.app_name_texto).length();i++) {
            switch (j) {
                case 0:
                    spanString.setSpan(new ForegroundColorSpan(Color.RED), i, i+1, 0);
                    j++;
                    break;
                case 1:
                    spanString.setSpan(new ForegroundColorSpan(Color.YELLOW), i, i+1, 0);
                    j++;
                    break;
                case 2:
                    spanString.setSpan(new ForegroundColorSpan(Color.BLUE), i, i+1, 0);
                    j++;
                    break;
                case 3:
                    spanString.setSpan(new ForegroundColorSpan(Color.GREEN), i, i+1, 0);
                    j=0;
                    break;

            }
        }
        tv.setText(spanString, TextView.BufferType.SPANNABLE);

        // TimeInformActivity opens the same file by the same name, which is how the counters and
        // result text are shared.
        pref= getApplicationContext().getSharedPreferences("CalMenPref", MODE_PRIVATE);

        //Suma
        CheckBox cbsuma=(CheckBox) findViewById(R.id.checkBoxsuma) ;
        // Addition is checked by default when its key has never been saved, while the other three
        // operations default to unchecked, so a fresh install starts with addition only.
        if(pref.getBoolean("reto_suma", true)) {
            cbsuma.setChecked(true);
        }
        else{
            cbsuma.setChecked(false);
        }
        TextView sum1delTxt=(TextView) findViewById(R.id.sum1del);
        setValorConfigurado(sum1delTxt, "sum1del", 0);
        TextView sum1alTxt=(TextView) findViewById(R.id.sum1al);
        setValorConfigurado(sum1alTxt, "sum1al", 20);
        TextView sum2delTxt=(TextView) findViewById(R.id.sum2del);
        setValorConfigurado(sum2delTxt, "sum2del", 0);
        TextView sum2alTxt=(TextView) findViewById(R.id.sum2al);
        setValorConfigurado(sum2alTxt, "sum2al", 20);

        //Resta
        CheckBox cbresta=(CheckBox) findViewById(R.id.checkBoxresta) ;
        if(pref.getBoolean("reto_resta", false)) {
            cbresta.setChecked(true);
        }
        else{
            cbresta.setChecked(false);
        }
        TextView rest1delTxt=(TextView) findViewById(R.id.rest1del);
        setValorConfigurado(rest1delTxt, "rest1del", 0);
        TextView rest1alTxt=(TextView) findViewById(R.id.rest1al);
        setValorConfigurado(rest1alTxt, "rest1al", 20);
        TextView rest2delTxt=(TextView) findViewById(R.id.rest2del);
        setValorConfigurado(rest2delTxt, "rest2del", 0);
        TextView rest2alTxt=(TextView) findViewById(R.id.rest2al);
        setValorConfigurado(rest2alTxt, "rest2al", 20);

        //Multi
        CheckBox cbmulti=(CheckBox) findViewById(R.id.checkBoxmulti) ;
        if(pref.getBoolean("reto_multi", false)) {
            cbmulti.setChecked(true);
        }
        else{
            cbmulti.setChecked(false);
        }
        TextView multi1delTxt=(TextView) findViewById(R.id.multi1del);
        // Multiplication and division bounds default to 1 instead of 0.
        setValorConfigurado(multi1delTxt, "multi1del", 1);
        TextView multi1alTxt=(TextView) findViewById(R.id.multi1al);
        setValorConfigurado(multi1alTxt, "multi1al", 20);
        TextView multi2delTxt=(TextView) findViewById(R.id.multi2del);
        setValorConfigurado(multi2delTxt, "multi2del", 1);
        TextView multi2alTxt=(TextView) findViewById(R.id.multi2al);
        setValorConfigurado(multi2alTxt, "multi2al", 20);

        //Div
        CheckBox cbdiv=(CheckBox) findViewById(R.id.checkBoxdiv) ;
        if(pref.getBoolean("reto_div", false)) {
            cbdiv.setChecked(true);
        }
        else{
            cbdiv.setChecked(false);
        }
        TextView div1delTxt=(TextView) findViewById(R.id.div1del);
        setValorConfigurado(div1delTxt, "div1del", 1);
        TextView div1alTxt=(TextView) findViewById(R.id.div1al);
        setValorConfigurado(div1alTxt, "div1al", 20);
        TextView div2delTxt=(TextView) findViewById(R.id.div2del);
        setValorConfigurado(div2delTxt, "div2del", 1);
        TextView div2alTxt=(TextView) findViewById(R.id.div2al);
        setValorConfigurado(div2alTxt, "div2al", 20);

    }

    /**
     * Shows the stored value, or the given default if none is stored. When the value read equals
     * the default it is written back, so after the first launch the key exists in the file. For
     * example, a missing "sum1al" yields 20, which is stored and displayed as "20". A stored value
     * that differs from the default is only displayed.
     */
    private void setValorConfigurado(TextView textView, String nombreConfigurado, int valorPorDefecto) {
        int valorConfigurado=pref.getInt(nombreConfigurado, valorPorDefecto);
        if(valorConfigurado==valorPorDefecto) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(nombreConfigurado, valorPorDefecto);
            editor.commit();
        }
        textView.setText(""+valorConfigurado );
    }

    @Override
    public void onClick(View view) {
        // One editor serves the whole switch. Each branch commits its own change synchronously,
        // and a branch that changes nothing leaves the editor uncommitted.
        SharedPreferences.Editor editor = pref.edit();
        switch (view.getId()){
            case R.id.buttonempezar:
                // Clearing the result text and both counters makes TimeInformActivity see zero
                // hits and zero misses, which it treats as no previous game and so hides its
                // counts. The reset is committed even when no operation is checked and nothing is
                // launched.
                editor.putString("resultadoGame", "");
                editor.putInt("numAciertos", 0);
                editor.putInt("numFallos", 0);
                editor.commit();
                // Only start when at least one operation is selected
                if(((CheckBox)findViewById(R.id.checkBoxsuma)).isChecked()
                        || ((CheckBox)findViewById(R.id.checkBoxresta)).isChecked()
                        || ((CheckBox)findViewById(R.id.checkBoxmulti)).isChecked()
                        || ((CheckBox)findViewById(R.id.checkBoxdiv)).isChecked()){
                    Intent intent = new Intent(this, TimeInformActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            //Suma
            case R.id.sum1delmas:
                // Addition bounds are range-checked. The step is first applied to copies of both
                // values, and the press is refused if the lower bound would exceed the upper one.
                // With sum1del=20 and sum1al=20, plus on the lower bound tests 21<=20, which
                // fails, so both the view and the stored value stay unchanged.
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum1del), (TextView)findViewById(R.id.sum1al),
                        1, 0)) {
                    editor.putInt("sum1del", incrementarUnidad((TextView) findViewById(R.id.sum1del)));
                    editor.commit();
                }
                break;
            case R.id.sum1delmenos:
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum1del), (TextView)findViewById(R.id.sum1al),
                        -1, 0)) {
                    editor.putInt("sum1del", decrementarUnidad((TextView) findViewById(R.id.sum1del)));
                    editor.commit();
                }
                break;
            // Lowering the upper bound uses the same test. With both bounds at 5, the pair would
            // become 5 and 4, so the press is ignored.
            case R.id.sum1almenos:
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum1del), (TextView)findViewById(R.id.sum1al),
                        0, -1)) {
                    editor.putInt("sum1al", decrementarUnidad((TextView) findViewById(R.id.sum1al)));
                    editor.commit();
                }
                break;
            case R.id.sum1almas:
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum1del), (TextView)findViewById(R.id.sum1al),
                        0, 1)) {
                    editor.putInt("sum1al", incrementarUnidad((TextView) findViewById(R.id.sum1al)));
                    editor.commit();
                }
                break;
            // This id raises the second division lower bound. The other sum...div and sum...multi
            // ids likewise raise division and multiplication bounds, with only the 0..300 limit
            // and no ordering test.
            case R.id.sum2deldiv:
                editor.putInt("div2del", incrementarUnidad((TextView)findViewById(R.id.div2del)));
                editor.commit();
                break;
            case R.id.sum2delmenos:
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum2del), (TextView)findViewById(R.id.sum2al),
                        -1, 0)) {
                    editor.putInt("sum2del", decrementarUnidad((TextView) findViewById(R.id.sum2del)));
                    editor.commit();
                }
                break;
            case R.id.sum2aldiv:
                editor.putInt("div2al", incrementarUnidad((TextView)findViewById(R.id.div2al)));
                editor.commit();
                break;
            case R.id.sum2almenos:
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum2del), (TextView)findViewById(R.id.sum2al),
                        0, -1)) {
                    editor.putInt("sum2al", decrementarUnidad((TextView) findViewById(R.id.sum2al)));
                    editor.commit();
                }
                break;
            case R.id.sum2delmulti:
                editor.putInt("multi2del", incrementarUnidad((TextView)findViewById(R.id.multi2del)));
                editor.commit();
                break;
            case R.id.sum2delmas:
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum2del), (TextView)findViewById(R.id.sum2al),
                        1, 0)) {
                    editor.putInt("sum2del", incrementarUnidad((TextView) findViewById(R.id.sum2del)));
                    editor.commit();
                }
                break;
            case R.id.sum2almulti:
                editor.putInt("multi2al", incrementarUnidad((TextView)findViewById(R.id.multi2al)));
                editor.commit();
                break;
            case R.id.sum2almas:
                if(checkDelMenorIgualAl((TextView)findViewById(R.id.sum2del), (TextView)findViewById(R.id.sum2al),
                        0, 1)) {
                    editor.putInt("sum2al", incrementarUnidad((TextView) findViewById(R.id.sum2al)));
                    editor.commit();
                }
                break;
            case R.id.sum1delmulti:
                editor.putInt("multi1del", incrementarUnidad((TextView)findViewById(R.id.multi1del)));
                editor.commit();
                break;
            case R.id.sum1deldiv:
                editor.putInt("div1del", incrementarUnidad((TextView)findViewById(R.id.div1del)));
                editor.commit();
                break;
            case R.id.sum1almulti:
                editor.putInt("multi1al", incrementarUnidad((TextView)findViewById(R.id.multi1al)));
                editor.commit();
                break;
            case R.id.sum1aldiv:
                editor.putInt("div1al", incrementarUnidad((TextView)findViewById(R.id.div1al)));
                editor.commit();
                break;



            //Resta
            case R.id.rest1delmas:
                // Subtraction bounds are stepped with no ordering test, so only the 0..300 limits
                // of the step methods constrain them.
                editor.putInt("rest1del", incrementarUnidad((TextView)findViewById(R.id.rest1del)));
                editor.commit();
                break;
            case R.id.rest1delmenos:
                editor.putInt("rest1del", decrementarUnidad((TextView)findViewById(R.id.rest1del)));
                editor.commit();
                break;
            case R.id.rest1almenos:
                editor.putInt("rest1al", decrementarUnidad((TextView)findViewById(R.id.rest1al)));
                editor.commit();
                break;
            case R.id.rest1almas:
                editor.putInt("rest1al", incrementarUnidad((TextView)findViewById(R.id.rest1al)));
                editor.commit();
                break;
            // The rest...div and rest...multi ids lower the division and multiplication bounds.
            case R.id.rest2deldiv:
                editor.putInt("div2del", decrementarUnidad((TextView)findViewById(R.id.div2del)));
                editor.commit();
                break;
            case R.id.rest2delmenos:
                editor.putInt("rest2del", decrementarUnidad((TextView)findViewById(R.id.rest2del)));
                editor.commit();
                break;
            case R.id.rest2aldiv:
                editor.putInt("div2al", decrementarUnidad((TextView)findViewById(R.id.div2al)));
                editor.commit();
                break;
            case R.id.rest2almenos:
                editor.putInt("rest2al", decrementarUnidad((TextView)findViewById(R.id.rest2al)));
                editor.commit();
                break;
            case R.id.rest2delmulti:
                editor.putInt("multi2del", decrementarUnidad((TextView)findViewById(R.id.multi2del)));
                editor.commit();
                break;
            case R.id.rest2delmas:
                editor.putInt("rest2del", incrementarUnidad((TextView)findViewById(R.id.rest2del)));
                editor.commit();
                break;
            case R.id.rest2almulti:
                editor.putInt("multi2al", decrementarUnidad((TextView)findViewById(R.id.multi2al)));
                editor.commit();
                break;
            case R.id.rest2almas:
                editor.putInt("rest2al", incrementarUnidad((TextView)findViewById(R.id.rest2al)));
                editor.commit();
                break;
            case R.id.rest1delmulti:
                editor.putInt("multi1del", decrementarUnidad((TextView)findViewById(R.id.multi1del)));
                editor.commit();
                break;
            case R.id.rest1deldiv:
                // The first division lower bound is lowered only while its shown value is above 1,
                // so it stops at 1. For example, at 2 one press gives 1 and a further press does
                // nothing.
                if(Integer.parseInt(((TextView)findViewById(R.id.div1del)).getText().toString())>1) {
                    editor.putInt("div1del", decrementarUnidad((TextView) findViewById(R.id.div1del)));
                    editor.commit();
                }
                break;
            case R.id.rest1almulti:
                editor.putInt("multi1al", decrementarUnidad((TextView)findViewById(R.id.multi1al)));
                editor.commit();
                break;
            case R.id.rest1aldiv:
                editor.putInt("div1al", decrementarUnidad((TextView)findViewById(R.id.div1al)));
                editor.commit();
                break;


            //CheckBox
            case R.id.checkBoxsuma:
                // The checkbox has already toggled by the time its click is delivered, so its
                // current state is the new choice that gets saved.
                editor.putBoolean("reto_suma", ((CheckBox)findViewById(R.id.checkBoxsuma)).isChecked());
                editor.commit();
                break;
            case R.id.checkBoxresta:
                editor.putBoolean("reto_resta", ((CheckBox)findViewById(R.id.checkBoxresta)).isChecked());
                editor.commit();
                break;
            case R.id.checkBoxmulti:
                editor.putBoolean("reto_multi", ((CheckBox)findViewById(R.id.checkBoxmulti)).isChecked());
                editor.commit();
                break;
            case R.id.checkBoxdiv:
                editor.putBoolean("reto_div", ((CheckBox)findViewById(R.id.checkBoxdiv)).isChecked());
                editor.commit();
                break;

        }
    }

    /**
     * Parses the view's text, which onCreate and these step methods set to an integer. It adds one
     * only while the value is below NUM_MAX_OPERADOR and then redisplays it. The caller stores the
     * returned number even when it is unchanged, so pressing at 300 saves 300 again.
     */
    private int incrementarUnidad(TextView textViewNum) {
        String aux=textViewNum.getText().toString();
        int auxInt=Integer.parseInt(aux);
        if(auxInt<NUM_MAX_OPERADOR) {
            auxInt++;
            textViewNum.setText("" + auxInt);
        }
        return auxInt;
    }

    /**
     * Mirrors incrementarUnidad but subtracts one only while the value is above NUM_MIN_OPERADOR.
     * At 0 it returns 0 and changes no text.
     */
    private int decrementarUnidad(TextView textViewNum) {
        String aux=textViewNum.getText().toString();
        int auxInt=Integer.parseInt(aux);
        if(auxInt>NUM_MIN_OPERADOR) {
            auxInt--;
            textViewNum.setText("" + auxInt);
        }
        return auxInt;
    }

    /**
     * Tests whether the pair would still satisfy lower <= upper after adding the proposed step to
     * each side; it changes no view. Equal bounds pass: with lower 3 and upper 4, a step of +1 on
     * the lower bound tests 4 <= 4, which is true.
     */
    private boolean checkDelMenorIgualAl(TextView textViewDel, TextView textViewAl, int sumarAlDel, int sumarAlAl) {
        int aux1=Integer.parseInt(textViewDel.getText().toString())+sumarAlDel;
        int aux2=Integer.parseInt(textViewAl.getText().toString())+sumarAlAl;
        if(aux1<=aux2)
            return true;
        return false;
    }
}
