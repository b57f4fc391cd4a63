/*
 * Shows the challenge-time screen: the game length in seconds, adjustable from 10 to 300, and,
 * once a game has left results, the hit and miss counts plus a coloured list of results. It reads
 * and writes the same "CalMenPref" file as MainActivity. The counters "numAciertos" and
 * "numFallos" and the "#"-separated "resultadoGame" string stored there decide what is shown.
 * onCreate sets up the title and time, and onResume rebuilds the report every time the screen
 * comes to the front, including on return from GameActivity, which the start button launches.
 */
package es.valrovo.calculomental;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.StringTokenizer;

public class TimeInformActivity  extends AppCompatActivity implements View.OnClickListener {

    /**
     * Limits for the seconds value; the step methods stop at them, so 10 and 300 are the extremes
     * that can be reached.
     */
    public final static int NUM_MIN_OPERADOR_TIME=10;
    public final static int NUM_MAX_OPERADOR_TIME=300;
    private SharedPreferences pref;
    /**
     * Stays true until the first onResume that finds no results. While it is true,
     * resetearResultadoInforme leaves the report view alone, so the first reset neither clears nor
     * hides it.
     */
    private boolean primeraVez=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        setContentView(R.layout.activity_time_inform);

        TextView tv=(TextView) findViewById(R.id.app_name) ;


        // Same four-colour cycle as MainActivity's title.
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




        TextView informeview = (TextView) findViewById(R.id.informeview);
        // Lets the report scroll when its lines exceed the view's height.
        informeview.setMovementMethod(new ScrollingMovementMethod());


        pref= getApplicationContext().getSharedPreferences("CalMenPref", MODE_PRIVATE);




        int aciertos=pref.getInt("numAciertos", 0);
        int fallos=pref.getInt("numFallos", 0);
        // Zero hits and zero misses means no results are stored, as after MainActivity's start
        // button clears them, so the count views start hidden.
        if(aciertos == 0 && fallos == 0) {
            resetearResultadoInforme();
        }




        TextView timeviewNum = (TextView) findViewById(R.id.timeconfig);
        // Shows the stored seconds, or 60 if never set, followed by a unit word. The step methods
        // later recover the number by taking the text before the first space.
        timeviewNum.setText(pref.getInt("seconds_reto", 60)+" "+getResources().getString(R.string.segundos));



    }

    @Override
    protected void onResume() {
        int aciertos=pref.getInt("numAciertos", 0);
        int fallos=pref.getInt("numFallos", 0);
        // A non-zero counter means results are stored. The counts are shown and the report is
        // rebuilt from scratch, and setText("") removes the previous pass first.
        if(aciertos != 0 || fallos != 0) {
            TextView atext = (TextView) findViewById(R.id.aciertostext);
            atext.setVisibility(View.VISIBLE);
            TextView atextnum = (TextView) findViewById(R.id.numaciertos);
            atextnum.setVisibility(View.VISIBLE);
            atextnum.setText(""+aciertos);


            TextView ftext = (TextView) findViewById(R.id.fallostext);
            ftext.setVisibility(View.VISIBLE);
            TextView ftextnum = (TextView) findViewById(R.id.numfallos);
            ftextnum.setVisibility(View.VISIBLE);
            ftextnum.setText(""+fallos);

            TextView informeview = (TextView) findViewById(R.id.informeview);
            informeview.setVisibility(View.VISIBLE);
            informeview.setText("");


            // Splits the result string on '#'. Each piece longer than one character that starts
            // with 'A' or 'F' adds the text between its first and second comma, in green for 'A'
            // and red for 'F'. For example, "A,x#F,y" appends x in green, then a newline, then y
            // in red.
            StringTokenizer tokenizer=new StringTokenizer(pref.getString("resultadoGame", ""), "#");
            int numToken=tokenizer.countTokens();
            for(int i=0;i<numToken;i++){
                String aux=tokenizer.nextToken();
                if(aux.length()>1){
                    switch (aux.charAt(0)){
                        case 'A':
                            StringTokenizer tokenizer2=new StringTokenizer(aux, ",");
                            tokenizer2.nextToken();
                            Spannable aux2=new SpannableString(tokenizer2.nextToken());
                            aux2.setSpan(new ForegroundColorSpan(Color.GREEN), 0, aux2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            informeview.append(aux2);
                            break;
                        case 'F':
                            StringTokenizer tokenizer3=new StringTokenizer(aux, ",");
                            tokenizer3.nextToken();
                            Spannable aux3=new SpannableString(tokenizer3.nextToken());
                            aux3.setSpan(new ForegroundColorSpan(Color.RED), 0, aux3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            informeview.append(aux3);
                            break;
                    }
                    // No newline is appended after the final piece, so the report does not end
                    // with an empty line.
                    if(i!=numToken-1)
                        informeview.append("\n");
                }
            }
        }
        else {
            resetearResultadoInforme();
            // Set to false only after the reset, so later resumes without results also empty and
            // hide the report view.
            primeraVez=false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Plays the slide-out animation when leaving, paired with the slide-in animation set in
        // onCreate.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.startgame:
                Intent intent = new Intent(view.getContext(), GameActivity.class);
                startActivityForResult(intent, 0);
                Log.w("TIA", "Lanzando reto");
                break;
            case R.id.resttime:
                decrementarUnidadTime((TextView)findViewById(R.id.timeconfig));
                break;
            case R.id.sumtime:
                incrementarUnidadTime((TextView)findViewById(R.id.timeconfig));
                break;

        }
    }

    /**
     * Takes the number before the first space of a text such as "60 <unit>" and adds one while it
     * is below NUM_MAX_OPERADOR_TIME. Only then does it redisplay the text and commit
     * "seconds_reto"; at 300 nothing is written.
     */
    private void incrementarUnidadTime(TextView textViewNum) {
        String aux=textViewNum.getText().toString();
        StringTokenizer tokenizer=new StringTokenizer(aux, " ");
        aux = tokenizer.nextToken();
        int auxInt=Integer.parseInt(aux);
        if(auxInt<NUM_MAX_OPERADOR_TIME) {
            auxInt++;
            textViewNum.setText(""+ auxInt+" "+getResources().getString(R.string.segundos));
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("seconds_reto", auxInt);
            editor.commit();
        }
    }

    /**
     * Same as incrementarUnidadTime but steps down and stops at 10. For example, 11 becomes 10,
     * and a further press changes nothing.
     */
    private void decrementarUnidadTime(TextView textViewNum) {
        String aux=textViewNum.getText().toString();
        StringTokenizer tokenizer=new StringTokenizer(aux, " ");
        aux = tokenizer.nextToken();
        int auxInt=Integer.parseInt(aux);
        if(auxInt>NUM_MIN_OPERADOR_TIME) {
            auxInt--;
            textViewNum.setText("" + auxInt+" "+ getResources().getString(R.string.segundos));
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("seconds_reto", auxInt);
            editor.commit();
        }
    }

    /**
     * Empties and hides the hit and miss labels and counts. The report view is emptied and hidden
     * only once primeraVez is false.
     */
    private void resetearResultadoInforme(){
        if(!primeraVez){
            TextView view = (TextView) findViewById(R.id.informeview);
            view.setText("");
            view.setVisibility(View.INVISIBLE);
        }

        TextView atext = (TextView) findViewById(R.id.aciertostext);
        atext.setVisibility(View.INVISIBLE);
        TextView atextnum = (TextView) findViewById(R.id.numaciertos);
        atextnum.setText("");
        atextnum.setVisibility(View.INVISIBLE);

        TextView ftext = (TextView) findViewById(R.id.fallostext);
        ftext.setVisibility(View.INVISIBLE);
        TextView ftextnum = (TextView) findViewById(R.id.numfallos);
        ftextnum.setText("");
        ftextnum.setVisibility(View.INVISIBLE);
    }
}
