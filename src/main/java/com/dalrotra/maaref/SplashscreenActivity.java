/*
 * Shows a splash screen with a fading logo and a row of ten squares that turn blue one by one,
 * then opens MainMenuActivity. onCreate builds the squares, starts the colour chain through
 * changeimage, and launches backgroundTaskSplash, which waits five seconds off the main thread
 * before switching screens. onDestroy cancels that task.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrotra.maaref.utilities.Utilities;

public class SplashscreenActivity extends AppCompatActivity {
    /**
     * Ten squares, created and added to squares_wrapper in onCreate; the array length drives both
     * the build loop and the colour chain in changeimage.
     */
    ImageView[] loading_squares = new ImageView[10];
    LinearLayout squares_wrapper;
    Thread thread;
    backgroundTaskSplash splashTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_splashscreen);
            Utilities.action_bar(this, getString(R.string.title_activity_Home), "no");
            //get the linear layout of squares spinner(_,_,_)
            squares_wrapper =(LinearLayout) findViewById(R.id.squares_wrapper);
            //creating ImageViews defined in space by LayoutParams
            for(int i=0;i<loading_squares.length;i++){
                ImageView square = new ImageView(this);
                square.setImageResource(R.drawable.loading_square_gray);
                // Sizes and margins are raw pixels, so the squares look smaller on denser screens.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35,35);
                lp.setMargins(5, 5, 5, 5);
                square.setLayoutParams(lp);
                loading_squares[i] = square;
                squares_wrapper.addView(square);
            }
            //handle loading animation
                ImageView logo = (ImageView) findViewById(R.id.logo_splash);
                Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                logo.startAnimation(fadeOut);
            //changing postion of the squares
            changeimage(0);
            // Kept in a field so onDestroy can cancel it.
            splashTask = new backgroundTaskSplash();
            splashTask.execute();
        }
    //a splash left before its end opens no main menu
    @Override
    protected void onDestroy() {
        // Cancelling means onPostExecute is not run, so leaving the splash early does not open
        // MainMenuActivity; cancel(true) also interrupts the sleep in doInBackground.
        splashTask.cancel(true);
        super.onDestroy();
    }
    //recurcive function for change the position of the square spinner
    void changeimage(final int i){
        // Square i turns blue about (i+1)*500 ms after onCreate, so the tenth square changes near
        // 5000 ms, in step with backgroundTaskSplash's 5000 ms sleep; at i equal to 10 the
        // recursion stops.
        if(i<loading_squares.length) {
            // A Handler created on the main thread posts to the main looper, so the image changes
            // run on the UI thread as views require.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    loading_squares[i].setImageResource(R.drawable.loading_square_blue);
                    changeimage(i + 1);
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Returning true without adding items leaves the options menu empty.
            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }

    /**
     * Sleeps one second per square, logging the index each time, and does nothing when it
     * finishes.
     */
    private class AnimationLoading extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            for(int i=0;i<loading_squares.length;i++){
                try {
                    Thread.sleep(1000);
                    Log.i("thread is : ", ""+i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
    /**
     * Holds the splash on screen for five seconds in the background, then opens the main menu on
     * the UI thread.
     */
    class backgroundTaskSplash extends AsyncTask<String, String, String>{
        Intent intent;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //init intent here
            intent = new Intent(getApplicationContext(), MainMenuActivity.class);
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Collects the live threads and writes one log line for each; nothing else is done
            // with them.
            Thread[] threads= new Thread[Thread.activeCount()];
            Thread.enumerate(threads);
            for (Thread thread: threads) {

                Log.i("thread exe", "thread");

            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so back from the main menu does
            // not return here.
            finish();
        }
        @Override
        protected String doInBackground(String... strings) {
            try {
                // If the task is cancelled this sleep is interrupted; the exception is only
                // printed and null is returned.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
