/*
 * Runs a timed mental-arithmetic round. On creation it colours the title, clears the stored score,
 * starts a per-second countdown, builds the list of enabled operations from SharedPreferences and
 * then poses a random problem. Keypad clicks go through onClick to actualizarNumeroResultado,
 * which either edits the typed answer or, on INTRO, grades it against operacion, operador1 and
 * operador2. After grading it appends the answer to resultadoGame, saves the tallies and asks
 * getRandomOperation for the next problem. The generaNumeros methods share those fields and the
 * operadoresIguales flag, and the round ends when the countdown reaches zero and calls
 * onBackPressed.
 */
package es.valrovo.calculomental;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class GameActivity extends AppCompatActivity implements View.OnClickListener {
    SharedPreferences pref;
    /**
     * Log of every graded answer, one entry per answer ended by '#'. A right answer is stored as
     * "A,3 + 4 = 7#" and a wrong one as "F,3 + 4 = 8 (7)#", with the correct value in brackets.
     */
    private String resultadoGame = "";
    /**
     * Static, so the tallies are shared by every instance of the activity; onCreate sets both back
     * to zero at the start of each game.
     */
    private static int numAciertos = 0;
    private static int numFallos  = 0;
    //Para el temporizador
    TextView secondsView;
    /**
     * Seconds left in the round. It starts from the "seconds_reto" preference and onTick lowers it
     * by one.
     */
    int seconds;
    CountDownTimer timer;
    //Para el modo Reto
    public static final int CERO = 0;
    public static final int UNO = 1;
    public static final int DOS= 2;
    public static final int TRES= 3;
    public static final int CUATRO= 4;
    public static final int CINCO= 5;
    public static final int SEIS = 6;
    public static final int SIETE= 7;
    public static final int OCHO= 8;
    public static final int NUEVE= 9;
    /**
     * SUPR and INTRO lie outside 0..9, so they never reach the digit-append branch.
     */
    public static final int SUPR= 10;
    public static final int INTRO= 11;
    /**
     * Caps the typed answer at five digits, which keeps Integer.parseInt within int range when
     * INTRO is pressed.
     */
    public static final int NUM_MAX_CARACTERES_RESUL = 5;
    public static final int NUM_MIN_CARACTERES_RESUL = 1;
    int operacion;
    /**
     * These codes are both the values stored in listaOperaciones and the cases that decide how an
     * answer is checked.
     */
    public static final int SUMA = 0;
    public static final int RESTA = 1;
    public static final int MULTI = 2;
    public static final int DIV = 3;
    public static final int NUM_OPERACIONES = 4;
    /**
     * In DIV mode operador1 holds the dividend and operador2 the divisor.
     */
    int operador1;
    int operador2;
    /**
     * When an operand pair comes out equal, this flag decides whether it is redrawn once (flag
     * true, then cleared) or kept (flag false, then set again). The effect is that equal pairs
     * alternate between being redrawn and being accepted.
     */
    boolean operadoresIguales = true;
    /**
     * Only the first numOperaciones entries are filled; the rest keep their default 0.
     */
    int listaOperaciones[] = new int[NUM_OPERACIONES];
    int numOperaciones =  0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        //Cambiamos los colores del Texto Juego Principal
        TextView juegoprincipal= (TextView) findViewById(R.id.app_name);
        SpannableString spannableString = new SpannableString (getResources().getString(R.string.app_name_texto));
        //Establecemos los colores de iconos uno a uno
        int secuencia = 0;
        // Gives each character of the title its own colour in a repeating cycle of red, yellow,
        // blue and green. Characters 0 to 4 therefore come out red, yellow, blue, green, red.
        for (int i = 0; i <getResources().getString(R.string.app_name_texto).length(); i++) {
            switch (secuencia) {
                case 0:
                    spannableString.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, 0);
                    break;
                case 1:
                    spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW), i, i + 1, 0);
                    break;
                case 2:
                    spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), i, i + 1, 0);
                    break;
                case 3:
                    spannableString.setSpan(new ForegroundColorSpan(Color.GREEN), i, i + 1, 0);
                    // Resets the cycle after green; the continue skips the secuencia++ below so
                    // the next character starts again at red.
                    secuencia = 0;
                    continue;
                default:
                    continue;
            }
            secuencia++;
        }
        juegoprincipal.setText(spannableString, TextView.BufferType.SPANNABLE);
        //Cambiamos los colores del Texto Juego Principal " A fin"
        ((TextView) findViewById(R.id.resultado)).setText("");
        //guardamos resultado juego
        pref = getApplicationContext().getSharedPreferences("CalMenPref", MODE_PRIVATE);
        // Clears the stored result, hits and misses at the start of every game, so the saved data
        // only ever describes the current round.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("resultadoGame", "");
        editor.putInt("numAciertos", 0);
        editor.putInt("numFallos", 0);
        editor.commit();
        resultadoGame = "";
        numAciertos = 0;
        numFallos = 0;
        //Configuracion el temporizador
        secondsView = (TextView) findViewById(R.id.segundos);
        // The time limit defaults to 60 seconds when the preference has never been saved.
        seconds = pref.getInt("seconds_reto",60);
        secondsView.setText(pref.getInt("seconds_reto",60) + " " + getResources().getString(R.string.segundos));
        // The countdown runs one second longer than the limit, for example 61000 ms for 60
        // seconds. The game is ended from onTick when the counter hits 0, and onFinish does
        // nothing.
        long millisInput = (seconds+1)*1000;
        long millisSecond = 1000;
        timer = new CountDownTimer(millisInput, millisSecond) {
            public void onTick(long millisUntilFinished) {
                seconds--;
                secondsView.setText(seconds + " " + getResources().getString(R.string.segundos));
                // Leaving the activity ends the game; onDestroy then cancels this timer.
                if (seconds == 0) {
                    onBackPressed();
                }
            }
            public void onFinish() {
            }
        }.start();
        //Obtenemos las preferencia relacionados con las lista de operaciones
        if (pref.getBoolean("reto_suma", true)){
            listaOperaciones[numOperaciones++] = SUMA;
        }
        if (pref.getBoolean("reto_resta", false)){
            listaOperaciones[numOperaciones++] = RESTA;
        }
        if (pref.getBoolean("reto_multi", false)){
            listaOperaciones[numOperaciones++] = MULTI;
        }
        if (pref.getBoolean("reto_div", false)){
            listaOperaciones[numOperaciones++] = DIV;
        }
        //Obtenemos la siguiente operacion
        getRandomOperation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //Paramos el temporizador al cerrar el juego
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Maps each keypad view id to its digit code, or to SUPR or INTRO. Any other view is
        // ignored.
        switch (v.getId()){
            case R.id.t9_key_0:
                actualizarNumeroResultado(CERO);
                break;
            case R.id.t9_key_1:
                actualizarNumeroResultado(UNO);
                break;
            case R.id.t9_key_2:
                actualizarNumeroResultado(DOS);
                break;
            case R.id.t9_key_3:
                actualizarNumeroResultado(TRES);
                break;
            case R.id.t9_key_4:
                actualizarNumeroResultado(CUATRO);
                break;
            case R.id.t9_key_5:
                actualizarNumeroResultado(CINCO);
                break;
            case R.id.t9_key_6:
                actualizarNumeroResultado(SEIS);
                break;
            case R.id.t9_key_7:
                actualizarNumeroResultado(SIETE);
                break;
            case R.id.t9_key_8:
                actualizarNumeroResultado(OCHO);
                break;
            case R.id.t9_key_9:
                actualizarNumeroResultado(NUEVE);
                break;
            case R.id.t9_key_intro:
                actualizarNumeroResultado(INTRO);
                break;
            case R.id.t9_key_supr:
                actualizarNumeroResultado(SUPR);
                break;
            default:
                break;
        }
    }

    /**
     * En este metodo se actualiza el texto del resultado con un numero
     * @param numero -> es el nuero por el que se a de actualizar el texto del resultado
     */
    private void actualizarNumeroResultado(int numero) {
        // Handles one key press. SUPR removes the last character, INTRO grades a non-empty answer
        // and loads a new problem, and any digit is appended while there is room.
        TextView textResultado = ((TextView) findViewById(R.id.resultado));
        switch (numero){
            case SUPR:
                //borramos caracter
                CharSequence textoResultado = textResultado.getText();
                // Only deletes when there is at least one character, so pressing SUPR on an empty
                // answer does nothing.
                if (textoResultado.length() >= NUM_MIN_CARACTERES_RESUL){
                    textResultado.setText(textoResultado.subSequence(0,textResultado.length()-1));
                }
                break;
            case INTRO:
                //Comprobamos el resultado intruido, si es correcto o no
                if (textResultado.getText().length() >= NUM_MIN_CARACTERES_RESUL){
                    // Only digits can be typed, so the text always parses. Leading zeros are
                    // accepted; for example "007" is read as 7.
                    int numResultado = Integer.parseInt(textResultado.getText().toString());
                    switch (operacion){
                        case SUMA:
                            if ( (operador1+operador2) == numResultado){
                                resultadoGame += "A," + operador1 + " + " + operador2 + " = " + numResultado + "#";
                                numAciertos++;
                                ((TextView) findViewById(R.id.numaciertos)).setText(""+numAciertos);
                            } else {
                                resultadoGame += "F," + operador1 + " + " + operador2 + " = " + numResultado + " (" + (operador1 + operador2) + ")#";
                                numFallos++;
                                ((TextView) findViewById(R.id.numfallos)).setText(""+numFallos);
                            }
                            break;
                        case RESTA:
                            if ( (operador1-operador2) == numResultado){
                                resultadoGame += "A," + operador1 + " - " + operador2 + " = " + numResultado + "#";
                                numAciertos++;
                                ((TextView) findViewById(R.id.numaciertos)).setText(""+numAciertos);
                            } else {
                                resultadoGame += "F," + operador1 + " - " + operador2 + " = " + numResultado + " (" + (operador1 - operador2) + ")#";
                                numFallos++;
                                ((TextView) findViewById(R.id.numfallos)).setText(""+numFallos);
                            }
                            break;
                        case MULTI:
                            if ( (operador1 * operador2) == numResultado){
                                resultadoGame += "A," + operador1 + " x " + operador2 + " = " + numResultado + "#";
                                numAciertos++;
                                ((TextView) findViewById(R.id.numaciertos)).setText(""+numAciertos);
                            } else {
                                resultadoGame += "F," + operador1 + " x " + operador2 + " = " + numResultado + " (" + (operador1 * operador2) + ")#";
                                numFallos++;
                                ((TextView) findViewById(R.id.numfallos)).setText(""+numFallos);
                            }
                            break;
                        case DIV:
                            // The dividend is always built as divisor times quotient, so this
                            // integer division is exact and yields the quotient. For example 24 /
                            // 4 gives 6.
                            if ( (operador1 / operador2) == numResultado){
                                resultadoGame += "A," + operador1 + " / " + operador2 + " = " + numResultado + "#";
                                numAciertos++;
                                ((TextView) findViewById(R.id.numaciertos)).setText(""+numAciertos);
                            } else {
                                resultadoGame += "F," + operador1 + " / " + operador2 + " = " + numResultado + " (" + (operador1 / operador2) + ")#";
                                numFallos++;
                                ((TextView) findViewById(R.id.numfallos)).setText(""+numFallos);
                            }
                            break;
                    }
                    //alamcenar los resultado del juego guardado
                    SharedPreferences.Editor editor = pref.edit();
                    // The log and tallies are saved after every answer, so the stored score stays
                    // current even if the round ends early.
                    editor.putString("resultadoGame", resultadoGame);
                    editor.putInt("numAciertos", numAciertos);
                    editor.putInt("numFallos", numFallos);
                    editor.commit();

                    //generamos una nueva operacion aleatoria a resolver
                    getRandomOperation();
                }
                break;
            default:
                // Stops appending once the answer has reached five characters.
                if(textResultado.getText().length() < NUM_MAX_CARACTERES_RESUL){
                    textResultado.append(numero+"");
                }
                break;
        }
    }
    /**
     * Metodo que genera dos numeros aleatorios
     */
    private void generaNumerosSuma() {
        operacion = SUMA;
        ((TextView) findViewById(R.id.operacion)).setText("+");
        ((TextView) findViewById(R.id.resultado)).setText("");
        //Generamos el primer operador
        int sum1al = pref.getInt("sum1al",20);
        int sum1del = pref.getInt("sum1del", 0);
        // Draws an integer in [sum1del, sum1al] inclusive. With the defaults 0 and 20, random*21
        // lies in [0, 21), and floor gives 0 to 20.
        operador1 =  (int) Math.floor(Math.random() * (sum1al - sum1del + 1) + sum1del);
        ((TextView) findViewById(R.id.primercomponente)).setText(""+operador1);
        //Generamos el segundo operador
        int sum2al = pref.getInt("sum2al",20);
        int sum2del = pref.getInt("sum2del", 0);
        operador2 =  (int) Math.floor(Math.random() * (sum2al - sum2del + 1) + sum2del);
        //validamos que no esntren dos operadores repetidos
        if ((operador2 == operador1) && operadoresIguales) {
            operador2 = (int) Math.floor(Math.random() * (sum2al - sum2del + 1) + sum2del);
            operadoresIguales = false;
        } else if (operador2 == operador1){
            operadoresIguales = true;
        }
        ((TextView) findViewById(R.id.segundocomponente)).setText(""+operador2);
    }

    private void generaNumerosResta() {
        operacion = RESTA;
        ((TextView) findViewById(R.id.operacion)).setText("-");
        ((TextView) findViewById(R.id.resultado)).setText("");
        //Generamos el primer operador
        int rest1al = pref.getInt("rest1al",20);
        int rest1del = pref.getInt("rest1del", 0);
        operador1 =  (int) Math.floor(Math.random() * (rest1al - rest1del + 1) + rest1del);
        ((TextView) findViewById(R.id.primercomponente)).setText(""+operador1);
        //Generamos el segundo operador
        int rest2al = pref.getInt("rest2al",20);
        int rest2del = pref.getInt("rest2del", 0);
        // After this draw the loop below keeps redrawing while operador2 > operador1, so that the
        // subtraction never gives a negative result. For example, with operador1 = 5 a draw of 12
        // is replaced until a value of 5 or less comes out.
        operador2 =  (int) Math.floor(Math.random() * (rest2al - rest2del + 1) + rest2del);
        //Validamos que el segundo operador no sea mayor que el primero
        while (operador2 > operador1) {
            //Generamos otro segundo operador
            operador2 = (int) Math.floor(Math.random() * (rest2al - rest2del + 1) + rest2del);
            //comprobamos que no hayan dos operadores consecutivos iguales
            if ((operador2 == operador1) && operadoresIguales){
                operador2 = (int) Math.floor(Math.random() * (rest2al - rest2del + 1) + rest2del);
                operadoresIguales = false;
            } else if (operador2 == operador1) {
                operadoresIguales = true;
            }
            //Esperamos 10 milisegundo si no sale del bucle
            try {
                // Pauses for 10 ms after each redraw before the loop condition is checked again.
                Thread.sleep(10);
            } catch (Exception e){}
        }
        ((TextView) findViewById(R.id.segundocomponente)).setText(""+operador2);
    }

    private void generaNumerosMulti() {
        operacion = MULTI;
        ((TextView) findViewById(R.id.operacion)).setText("x");
        ((TextView) findViewById(R.id.resultado)).setText("");
        //Generamos el primer operador
        int multi1al = pref.getInt("multi1al",20);
        int multi1del = pref.getInt("multi1del", 1);
        operador1 =  (int) Math.floor(Math.random() * (multi1al - multi1del + 1) + multi1del);
        ((TextView) findViewById(R.id.primercomponente)).setText(""+operador1);
        //Generamos el segundo operador
        int multi2al = pref.getInt("multi2al",20);
        int multi2del = pref.getInt("multi2del", 1);
        operador2 =  (int) Math.floor(Math.random() * (multi2al - multi2del + 1) + multi2del);
        //validamos que no esntren dos operadores repetidos
        if ((operador2 == operador1) && operadoresIguales) {
            operador2 = (int) Math.floor(Math.random() * (multi2al - multi2del + 1) + multi2del);
            operadoresIguales = false;
        } else if (operador2 == operador1){
            operadoresIguales = true;
        }
        ((TextView) findViewById(R.id.segundocomponente)).setText(""+operador2);
    }

    private void generaNumerosDivi() {
        operacion = DIV;
        ((TextView) findViewById(R.id.operacion)).setText("/");
        ((TextView) findViewById(R.id.resultado)).setText("");
        //Generamos el divisor
        int div1al = pref.getInt("div1al",20);
        int div1del = pref.getInt("div1del", 1);
        // Defaults start at 1 for the divisor and the quotient.
        operador2 =  (int) Math.floor(Math.random() * (div1al - div1del + 1) + div1del);
        ((TextView) findViewById(R.id.segundocomponente)).setText(""+operador2);
        //Generamos el cociente y obtenemos el dividendo
        int div2al = pref.getInt("div2al",20);
        int div2del = pref.getInt("div2del", 1);
        operador1 =  (int) Math.floor(Math.random() * (div2al - div2del + 1) + div2del);
        // Building the dividend as divisor times quotient makes every division exact. For example,
        // divisor 4 and quotient 6 give 24 / 4.
        operador1 = operador2 * operador1;
        //validamos que no esntren dos operadores repetidos
        if ((operador2 == operador1) && operadoresIguales) {
            operador1 = (int) Math.floor(Math.random() * (div2al - div2del + 1) + div2del);
            operador1 = operador2 * operador1;
            operadoresIguales = false;
        } else if (operador2 == operador1){
            operadoresIguales = true;
        }
        ((TextView) findViewById(R.id.primercomponente)).setText(""+operador1);

    }
    /**
     * Generamos una operacion de la lista de preferencia
     */
    private void getRandomOperation(){
        // obtenemos el  indice de la lista de operaciones aletoriamente
        int indice = (int) Math.floor(Math.random() * numOperaciones + 1);
        // The index comes from floor(random*n + 1), which lies in 1..n, and indice - 1 maps it to
        // a list slot. For example, with n = 2, random*2+1 is in [1, 3), so slot 0 or slot 1 is
        // chosen.
        switch (listaOperaciones[indice - 1]){
            case SUMA:
                generaNumerosSuma();
                break;
            case RESTA:
                generaNumerosResta();
                break;
            case MULTI:
                generaNumerosMulti();
                break;
            case DIV:
                generaNumerosDivi();
                break;
        }
    }
}
