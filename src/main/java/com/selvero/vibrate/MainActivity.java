/*
 * Runs a full-screen animated screen where tapping the central oval turns a looping vibration
 * pattern on or off, and a SeekArc slider picks the pattern level, oval size and spin speed. Work
 * happens on java.util.Timer threads that post their changes to the UI thread with runOnUiThread.
 * A 2999 ms timer moves the background through four colour ranges, and a 100 ms timer spins and
 * scales three ovals. The tasks and listeners share the rotate flag, the two level fields and the
 * scale field. Each call to startVibrate restarts the colour timer, and onPause starts the
 * vibration again while the toggle is on.
 */
package com.selvero.vibrate;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.triggertrap.seekarc.SeekArc;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    private final Context contexto = this;
    private AlphaAnimation animationBackground;
    private int colorFromBackground;
    private int colorToBackground;
    private ValueAnimator colorAnimation;
    private final int velocidadSpeed = 200;
    private Timer timerBackground;
    private RelativeLayout Container;
    private RelativeLayout Grad;
    private RelativeLayout oval_uno ;
    private RelativeLayout oval_dos;
    private RelativeLayout oval_tres;
    private int contPulse=0;
    /**
     * Both the first delay and the period, in ms, of the colour-cycling timer. It is just under
     * the 3000 ms animator duration, so each colour range is replaced right as its animation
     * finishes.
     */
    private final int velocidadBackground = 2999;
    /**
     * Next step of the colour cycle, from 1 to 4. It starts at 2 because onCreate already runs
     * step 1 (colorBackground1 to colorBackground2), so the first tick moves on to
     * colorBackground2 to colorBackground3.
     */
    private int contadorColorBackground = 2;
    private RunBackgroundRotate runBackgroundRotate;
    private RunBackground runBackground;
    private Timer timerBackgroundRotate;
    private RunPulse runPulse;
    private Timer timerPulse;
    /**
     * True while the oval toggle has vibration on. It decides whether onPause, slider moves and
     * screen taps do anything.
     */
    private boolean rotate;
    /**
     * Vibration level picked in startVibrate. -1 means the slider has not moved yet and selects
     * the default pattern; the slider sets it to 0 through 10.
     */
    private int patternIncrement = -1;
    private final int velocidadBackgroundRotate = 100;
    private SeekArc mSeekArc;
    private TextView textSeekArcProgress;
    /**
     * Degrees added to each oval's rotation per 100 ms tick. The starting value 3 gives 30 degrees
     * per second.
     */
    private int patternIncrementRotate = 3;
    private RelativeLayout seekArcConten;
    /**
     * Scale applied on both axes of all three ovals at every rotation tick.
     */
    private float setScaleY = 1.0f;


    Vibrator vibrate;

    @Override
    public void onPause(){
        super.onPause();
        // Calls startVibrate again when the toggle is on, which also restarts the colour timer.
        if (rotate == true ) {
            startVibrate();
        }
        else {
            Log.e("Can Vibrate", "NO");
        }
    }//onPause

    @Override
    public void onStop(){
        super.onStop();
    }//onStop

    @Override
    public void onDestroy(){
        super.onDestroy();
        stopBackground();
        stopBackgroundRotate();
        // Stops the infinitely repeating colour animator, which would otherwise keep repainting
        // the views and the window.
        colorAnimation.cancel();
    }//onDestroy


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        rotate = false;//alerta de inicio para generar OnPaused En caso de salir de la Aplicación
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        seekArcConten = findViewById(R.id.seekArcConten);
        vibrate = (Vibrator) contexto.getSystemService(Context.VIBRATOR_SERVICE);
        colorFromBackground = ContextCompat.getColor(contexto, R.color.colorBackground1);
        // Must exist before setAlphaAnimation runs below, because that method plays whatever
        // animation this field holds.
        animationBackground = new AlphaAnimation(0.01f, 0.08f);
        colorToBackground = ContextCompat.getColor(contexto, R.color.colorBackground2);
        // The first colour step runs 2999 ms from now. Until then the animator started next shows
        // colorBackground1 to colorBackground2.
        startBackground();
        setColorBackground();
        setAlphaAnimation();
        // The ovals spin from the start, even while rotate is false.
        startBackgroundRotate();
        oval();
        initSeekArc();
    }//onCreate

    private void initSeekArc() {
        textSeekArcProgress = findViewById(R.id.text_seek_arc_progress);

        mSeekArc = findViewById(R.id.seekArc);
        mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener()
        {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser)
            {
                // One slider value drives both the vibration level and the rotation step.
                patternIncrement = progress;
                patternIncrementRotate = progress;
                textSeekArcProgress.setText("N I V E L  "+progress);
                // Maps the level to an oval scale, for example 5 gives 1.9 and 10 gives 2.7. Any
                // other value keeps the previous scale.
                if(progress == 0)      setScaleY = 1.0f;
                else if (progress==1)  setScaleY = 1.5f;
                else if (progress==2)  setScaleY = 1.45f;
                else if (progress==3)  setScaleY = 1.6f;
                else if (progress==4)  setScaleY = 1.75f;
                else if (progress==5)  setScaleY = 1.9f;
                else if (progress==6)  setScaleY = 2.05f;
                else if (progress==7)  setScaleY = 2.2f;
                else if (progress==8)  setScaleY = 2.35f;
                else if (progress==9)  setScaleY = 2.5f;
                else if (progress==10) setScaleY = 2.7f;

                // Keeps the ovals moving at level 0 with at least 1 degree per tick, while
                // startVibrate still treats level 0 as stop.
                if  (patternIncrementRotate == 0) patternIncrementRotate = 1;
                // Replaces the running pattern with the new level only while the toggle is on.
                if (rotate == true) startVibrate();
            }//onProgressChanged

            @Override
            public void onStartTrackingTouch(SeekArc seekArc)
            {
            }//onStartTrackingTouch

            @Override
            public void onStopTrackingTouch(SeekArc seekArc)
            {
                // Recreates the 100 ms rotation timer, which also resumes spinning if the oval
                // toggle had stopped it.
                startBackgroundRotate();
            }//onStopTrackingTouch
        });
    }//initSeekArc

    /**
     * Shows or hides the slider container on each tap, but only while vibration is toggled on.
     * Otherwise taps change nothing.
     */
    public void showSeeckArk(){
        if (rotate == true) {
            if (seekArcConten.isShown()) {
                seekArcConten.setVisibility(View.GONE);
            } else {
                seekArcConten.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch(action) {
            // Returning true consumes the down event so the activity receives the rest of the
            // gesture.
            case MotionEvent.ACTION_DOWN :
                showSeeckArk();
                return true;
            default :
                return super.onTouchEvent(event);
        }//switch
    }//onTouchEvent




    /**
     * Cancels any earlier timer before making a new one, because a cancelled Timer cannot be
     * scheduled again. Without this step two colour cycles would run at once.
     */
    private void startBackground() {
        if (timerBackground!= null) {
            timerBackground.cancel();
        }
        timerBackground = new Timer();
        runBackground = new RunBackground();
        timerBackground.schedule(runBackground, velocidadBackground, velocidadBackground);//(task, delay, period)
    }//StartBackground

    private void stopBackground() {
        // Setting the field to null lets later start and stop calls see that no timer is running.
        if (timerBackground != null) {
            timerBackground.cancel();
            timerBackground = null;
        }
    }//StopBackground

    private void setColorBackground() {
        // Each call ends the previous infinitely repeating animator and starts its own, and every
        // frame repaints Container and the system bars.
        if (colorAnimation != null) {
            colorAnimation.cancel();
        }
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFromBackground, colorToBackground );
        colorAnimation.setDuration(3000); // milliseconds
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Runs on every animator frame, so the container and both system bars follow the
                // interpolated colour.
                Container = findViewById(R.id.Container);
                Container.setBackgroundColor((int) animator.getAnimatedValue());
                // Status and navigation bar colours can only be set on API 21 and later, so older
                // devices recolour just the container.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor((int) animator.getAnimatedValue());
                    window.setNavigationBarColor((int) animator.getAnimatedValue());
                }
            }//AnimatorUpdate
        });
        colorAnimation.start();
        }//setColorBackground

    /**
     * Plays the AlphaAnimation currently held in animationBackground on the Grad overlay over 3000
     * ms. Callers store a new animation first to choose whether it fades in or out.
     */
    private void setAlphaAnimation() {
        Grad = findViewById(R.id.Grad);
        animationBackground.setDuration(3000);
        Grad.setAlpha(1f);
        Grad.startAnimation(animationBackground);
    }//AlphaAnimation

    /**
     * Only oval_uno takes clicks. The other two ovals are looked up so the timer tasks can scale
     * and rotate them.
     */
    private void oval(){
        oval_tres = findViewById(R.id.oval_tres);
        oval_dos = findViewById(R.id.oval_dos);
        oval_uno = findViewById(R.id.oval_uno);

        oval_uno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A single tap flips rotate and starts or stops vibration and rotation together,
                // keeping the three in step.
                if (rotate == false) {
                    rotate = true;
                    startVibrate();
                    startBackgroundRotate();
                } else {
                    rotate = false;
                    stopVibrate();
                    stopBackgroundRotate();
                }
            }//onClick
        });//setOnClickListener
    }//oval

    /**
     * Uses the same cancel-then-create pattern as startBackground, with a 100 ms delay and period.
     */
    private void startBackgroundRotate() {
        if (timerBackgroundRotate != null) {
            timerBackgroundRotate.cancel();
        }
        timerBackgroundRotate = new Timer();
        runBackgroundRotate = new RunBackgroundRotate();
        timerBackgroundRotate.schedule(runBackgroundRotate, velocidadBackgroundRotate, velocidadBackgroundRotate);//(task, delay, period)
    }

    public void stopBackgroundRotate() {
        if (timerBackgroundRotate != null) {
            timerBackgroundRotate.cancel();
            timerBackgroundRotate = null;
        }
    }//stopBackgroundRotate

    private void startPulse() {
        if (timerPulse!= null) {
            timerPulse.cancel();
        }
        timerPulse = new Timer();
        runPulse = new RunPulse();
        timerPulse.schedule(runPulse, velocidadSpeed, velocidadSpeed);//(task, delay, period)
    }//startPulse

    private void stopPulse() {
        if (timerPulse != null) {
            timerPulse.cancel();
            timerPulse = null;
        }
    }//stopPulse

    /**
     * Chooses a pattern from patternIncrement and loops it. In Android's pattern format, values
     * alternate between an off wait and an on duration in ms. For level 1 that means: wait 500,
     * buzz 10, wait 400, buzz 50, and so on, then start again from the beginning.
     */
    private void startVibrate() {
        if (vibrate.hasVibrator()) {
        long[] pattern = {0, 0, 0, 0, 0};

            if (patternIncrement == -1) {//set inicial
                pattern = new long[]{300, 30, 300, 30, 300, 30, 300, 30, 300};
            }else if(patternIncrement==0) {
                // Level 0 ends any running vibration instead of starting one.
                stopVibrate();
            }else if(patternIncrement==1){
                pattern = new long[]{500, 10, 400, 50, 300, 20, 300, 100, 100};
            }else if(patternIncrement==2){
                pattern = new long[]{500, 50, 400, 40, 300, 50, 200, 60, 100};
            }else if(patternIncrement==3){
                pattern = new long[]{500, 80, 400, 70, 300, 60, 200, 120, 100};
            }else if(patternIncrement==4){
                pattern = new long[]{500, 100, 400, 40, 300, 50, 300, 80, 100};
            }else if(patternIncrement==5){
                pattern = new long[]{500, 100, 500, 20, 500, 30, 500, 40, 100};
            }else if(patternIncrement==6){
                pattern = new long[]{500, 200, 400, 100, 300, 50, 200, 100, 100};
            }else if(patternIncrement==7){
                pattern = new long[]{400, 200, 400, 20, 400, 30, 400, 200, 100};
            }else if(patternIncrement==8){
                pattern = new long[]{300, 300, 300, 20, 300, 30, 300, 40, 100};
            }else if(patternIncrement==9){
                pattern = new long[]{200, 300, 200, 100, 200, 100, 200, 400, 100};
            }else if(patternIncrement==10){
                pattern = new long[]{30,  50,  30, 200,  30, 400,  30, 800,  30};
            }
            // With repeat index 0 the pattern loops from its start until vibrate.cancel() is
            // called. Level 0 only cancels, as an all-zero pattern is refused.
            if (patternIncrement != 0) vibrate.vibrate(pattern, 0);//El param(0) se repetira indefinidamente el patron
            // Restarts the colour timer so the next colour step comes 2999 ms after this call.
            stopBackground();
            startBackground();
        } else {
            Log.e("Can Vibrate", "NO");
        }
    }//startVibrate

    /**
     * Cancels only when the device reports a vibrator, and logs otherwise.
     */
    private void stopVibrate() {
        if (vibrate.hasVibrator()) {
            vibrate.cancel();
        } else {
            Log.v("Can Vibrate", "NO");
        }
    }//stopVibrate

    private class RunPulse extends TimerTask {

        public void run() {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("inicioPulse", "" + contPulse);
                    switch ( contPulse ){
                    case 0:
                        Log.e("pulse", "" + contPulse);
                        oval_uno.setScaleY(setScaleY);
                        oval_uno.setScaleX(setScaleY);
                        oval_dos.setScaleY(setScaleY);
                        oval_dos.setScaleX(setScaleY);
                        oval_tres.setScaleY(setScaleY);
                        oval_tres.setScaleX(setScaleY);
                        break;
                    case 1:
                        Log.e("pulse", "" + contPulse);
                        oval_uno.setScaleY(setScaleY);
                        oval_uno.setScaleX(setScaleY);
                        oval_dos.setScaleY(setScaleY);
                        oval_dos.setScaleX(setScaleY);
                        oval_tres.setScaleY(setScaleY);
                        oval_tres.setScaleX(setScaleY);
                        break;
                }//switch
                contPulse ++;
                if ( contPulse == 2 ) {
                    contPulse =0;
                }
                }

            });//TimerTask() run
        }//void run
    }//RunPulse

    /**
     * Each tick posts to the UI thread, reapplies the current scale and turns oval_uno clockwise
     * by patternIncrementRotate degrees while the other two turn the other way. At step 3 and 10
     * ticks a second, each oval turns 30 degrees per second.
     */
    private class RunBackgroundRotate extends TimerTask {
        public void run() {
        MainActivity.this.runOnUiThread(new Runnable() {
        public void run() {
            oval_uno.setScaleY(setScaleY);
            oval_uno.setScaleX(setScaleY);
            oval_uno.setRotation(oval_uno.getRotation()+patternIncrementRotate );
            oval_dos.setScaleY(setScaleY);
            oval_dos.setScaleX(setScaleY);
            oval_dos.setRotation(oval_dos.getRotation()-patternIncrementRotate );
            oval_tres.setScaleY(setScaleY);
            oval_tres.setScaleX(setScaleY);
            oval_tres.setRotation(oval_tres.getRotation()-patternIncrementRotate );
            }
        });//TimerTask() run
        }//void run
    }//RunBackgroundRotate

/**
 * Each tick starts a new colour animator for the current range and a new overlay fade. Steps
 * alternate the fade direction between 0.01 to 0.08 and 0.08 to 0.01, except step 4, which ends up
 * fading in.
 */
private class RunBackground extends TimerTask {
        public void run() {
        MainActivity.this.runOnUiThread(new Runnable() {
        public void run() {
                //colores gradient
                switch ( contadorColorBackground ){
                    case 1:
                        colorFromBackground = ContextCompat.getColor(contexto, R.color.colorBackground1);
                        colorToBackground = ContextCompat.getColor(contexto, R.color.colorBackground2);
                        setColorBackground();
                        animationBackground = new AlphaAnimation(0.01f, 0.08f);
                        setAlphaAnimation();

                        break;
                    case 2:
                        colorFromBackground = ContextCompat.getColor(contexto, R.color.colorBackground2);
                        colorToBackground = ContextCompat.getColor(contexto, R.color.colorBackground3);
                        setColorBackground();
                        animationBackground = new AlphaAnimation(0.08f, 0.01f);
                        setAlphaAnimation();
                        break;
                    case 3:
                        colorFromBackground = ContextCompat.getColor(contexto, R.color.colorBackground3);
                        colorToBackground = ContextCompat.getColor(contexto, R.color.colorBackground4);
                        setColorBackground();
                        animationBackground = new AlphaAnimation(0.01f, 0.08f);
                        setAlphaAnimation();

                        break;
                        case 4:
                            animationBackground = new AlphaAnimation(0.08f, 0.01f);
                            colorFromBackground = ContextCompat.getColor(contexto, R.color.colorBackground4);
                            colorToBackground = ContextCompat.getColor(contexto, R.color.colorBackground5);
                            setColorBackground();
                            animationBackground = new AlphaAnimation(0.01f, 0.08f);
                            setAlphaAnimation();
                        break;


           }//switch
            // Wraps from 4 back to 1, so the ranges repeat: 1 to 2, 2 to 3, 3 to 4, then 4 to 5.
            contadorColorBackground ++;
            if ( contadorColorBackground == 5 ) {
                contadorColorBackground =1;
            }

        }//void run() UIThread
        });//UIThread
        }//TimerTask() run
}//RunBackground

}//MainActivity
