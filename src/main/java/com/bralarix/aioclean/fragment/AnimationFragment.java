/*
 * Plays a timed rocket-launch sequence while a background thread stops the apps picked on the
 * previous screen, then opens BoostResult and loads an interstitial ad. onCreate reads the chosen
 * indices into LoadingActivity.processList, queues the animation steps on one main-thread Handler
 * with delays from 500 to 8500 ms, and starts boostingRunnable on a new thread after 1000 ms.
 * killProcesses posts each app's name and icon to the UI as it goes. The end of the launch
 * animation triggers playFinishAnimations, whose last step leaves this screen, and onDestroy
 * clears the Handler queue so no queued step runs after the screen is gone.
 */
package com.bralarix.aioclean.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.AppSettings;
import com.bralarix.aioclean.util.ProcessInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class AnimationFragment extends AppCompatActivity {

    ImageView rocketImage;
    RelativeLayout rocketLayout;
    ImageView rocketSmoke;
    ImageView backgroundImage, tickImage;
    RelativeLayout tickLayout;
    ImageView snowImage;
    ImageView rewardImage;
    TextView pleaseWaitText;
    Context context;
    TextView killingMessage;
    /**
     * Holds the memory sum of the selected entries, written on the boost thread after
     * killProcesses returns; it stays 0 if that call throws.
     */
    float totalMemory;
    RelativeLayout processingAppLayout;
    ImageView appIcon;
    TextView processTitle;
    TextView memoryCleanedMessage;
    private int processCount = 0;
    ProcessInfo runningProcess;
    Animation slowRiseAnim;
    Animation fogAnim;
    Animation rocketLaunchAnim;
    Animation smokeAnim;
    Animation fadeOutAnim;
    Animation shakeAnim;
    Animation growAnim;
    Animation tickShakeAnim;
    Animation fadeInAnim;
    Animation fixPosAnim;
    Handler handler;
    Animation heartBeatAnim;
    /**
     * Indices into LoadingActivity.processList, replaced in onCreate by the "checkedContacts"
     * extra; sumMemory and killProcesses both walk it in this order.
     */
    ArrayList<Integer> selectedIndices = new ArrayList<>();
    /**
     * Set once on the boost thread, so a second run of boostingRunnable still sums the memory but
     * kills nothing again.
     */
    boolean boostStarted;
    private InterstitialAd interstitialAd;
    /**
     * Builds a request naming the listed test device and starts loading into interstitialAd, so
     * interstitialAd must already be created and given its unit ID.
     */
    private void requestAd() {

        AdRequest adRequest = new AdRequest.Builder()

                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")

                .build();

        interstitialAd.loadAd(adRequest);

    }


    /**
     * Runs on the thread started from onCreate, so the 100 ms sleeps in killProcesses never block
     * the UI. Any exception, including an out-of-range index inside killProcesses, ends the run
     * and is only logged.
     */
    Runnable boostingRunnable= new Runnable() {
        @Override
        public void run() {
            try{

                float memoryCleaned = sumMemory();
                if(!boostStarted){
                    boostStarted = true;
                    killProcesses(memoryCleaned);
                    totalMemory = memoryCleaned;

                }
            }catch (Exception e){
                Log.e("Log","boostingRunnable Exception: " +e.getMessage());
            }


        }
    };
    /**
     * Adds getMemory() of each selected entry; a failing entry, such as an index past the end of
     * the list, is logged and adds nothing. With indices {0, 2} and memories 40 and 25 the sum is
     * 65; an empty selection gives 0.
     */
    public float sumMemory(){
        float sum = 0;
        for(int i=0;i<selectedIndices.size();i++){
            try{
                sum += LoadingActivity.processList.get(selectedIndices.get(i)).getMemory();
            }
            catch (Exception ex){
                Log.e("","" +ex.getMessage());
            }
        }
        return sum;
    }
    /**
     * Walks the selection in order: it shows the app, asks ActivityManager to kill that package's
     * background processes, waits 100 ms, then hides the row again. The pause per entry makes five
     * selected apps take about half a second in all.
     */
    public void killProcesses(float totalMemory){
        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        for(int i=0;i<selectedIndices.size();i++){
            runningProcess = LoadingActivity.processList.get(selectedIndices.get(i));
            // The posted update may run after the next pass, so it keeps its own entry.
            final ProcessInfo shownProcess = runningProcess;

            // Views may only be touched on the main thread, so the name, icon and pulsing
            // animation are posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processTitle.setText("" + shownProcess.getAppName());
                    appIcon.setBackgroundDrawable(shownProcess.getIcon());
                    appIcon.setAnimation(heartBeatAnim);
                    processingAppLayout.setVisibility(View.VISIBLE);
                }
            });
            am.killBackgroundProcesses(runningProcess.getPackageName());
            try{
                Thread.sleep(100);
            }catch (InterruptedException e){
                e.printStackTrace();

            }
            // handler was created on the main thread in onCreate, so this hide step also runs
            // there, queued after the show step above.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    appIcon.clearAnimation();
                    processingAppLayout.setVisibility(View.GONE);
                }
            });

        }
    }
    /**
     * Runs when the launch animation ends. After 100 ms it hides the killing message and schedules
     * the rest relative to that moment: tick and reward at +500 ms, text swap at +1000, tick shake
     * at +2000, text fade-in at +3500 and the hand-off to BoostResult at +4500, about 4.6 s after
     * the launch ends.
     */
    public void playFinishAnimations(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                killingMessage.setVisibility(View.INVISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tickLayout.startAnimation(growAnim);
                        tickLayout.setVisibility(View.VISIBLE);
                        rewardImage.startAnimation(fadeInAnim);
                        rewardImage.setVisibility(View.VISIBLE);
                    }
                },500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The text is hidden before its string changes so the swap isn't seen; it
                        // reappears with a fade at +3500 ms.
                        pleaseWaitText.setVisibility(View.INVISIBLE);
                        pleaseWaitText.setText(getString(R.string.boosting_msg));
                    }
                },1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tickImage.startAnimation(tickShakeAnim);
                    }
                },2000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pleaseWaitText.setVisibility(View.VISIBLE);
                        pleaseWaitText.startAnimation(fadeInAnim);
                    }
                },3500);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // BoostResult is started before the ad is set up, and this activity
                            // then finishes, so back from the result screen doesn't return to the
                            // animation.
                            final Intent intent = new Intent(context, BoostResult.class);

                            startActivity(intent);
                            // requestAd needs interstitialAd already created and given its unit
                            // ID, so these three steps keep this order.
                            interstitialAd = new InterstitialAd(AnimationFragment.this);

                            // set the ad unit ID
                            interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

                            requestAd();

                            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Calls interstitialAd.show() only once the stored usage count
                                    // is at least 5 and interstitialAd.isLoaded() returns true.
                                    if(AppSettings.getOpenCount(AnimationFragment.this) >=5)
                                    if(interstitialAd.isLoaded())
                                        interstitialAd.show();
                                }
                            });
                            // Applies the push-left pair of transition resources to the switch to
                            // BoostResult, which is why it follows startActivity.
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            finish();
                        }
                        catch (Exception e)
                        {
                            // A failure before finish() leaves this screen open.
                            Log.e("AlreadyOptimzed",""+e.getMessage());

                        }

                    }
                },4500);

           }},100);
       }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_finish);
        context = this;
        handler = new Handler();
        rocketImage = (ImageView)findViewById(R.id.imageView8);
        rocketLayout = (RelativeLayout)findViewById(R.id.rocketlay);
        rocketSmoke = (ImageView)findViewById(R.id.rocketSmoke);
        backgroundImage = (ImageView)findViewById(R.id.imageView9);
        tickLayout = (RelativeLayout)findViewById(R.id.tickLay);
        tickImage = (ImageView)findViewById(R.id.tickImage);
        snowImage = (ImageView)findViewById(R.id.firstSnowImg);
        rewardImage = (ImageView)findViewById(R.id.rewardImage);
        pleaseWaitText = (TextView)findViewById(R.id.pleaseWaitText);
        killingMessage = (TextView)findViewById(R.id.killingMsg);
        processingAppLayout = (RelativeLayout)findViewById(R.id.processingAppLay);
        appIcon = (ImageView)findViewById(R.id.appIcon);
        processTitle = (TextView)findViewById(R.id.processTitle);
        memoryCleanedMessage = (TextView)findViewById(R.id.memoryCleanedMsg);
        slowRiseAnim = AnimationUtils.loadAnimation(this,R.anim.bottomtopslow);
        fogAnim = AnimationUtils.loadAnimation(this,R.anim.topbottomfog);
        rocketLaunchAnim = AnimationUtils.loadAnimation(this,R.anim.fromitspostoup);
        smokeAnim = AnimationUtils.loadAnimation(this,R.anim.topbottomsmall);
        fadeOutAnim = AnimationUtils.loadAnimation(this,R.anim.fade_out);
        shakeAnim = AnimationUtils.loadAnimation(this,R.anim.shake);
        growAnim = AnimationUtils.loadAnimation(context, R.anim.grow_from_middle);
        tickShakeAnim = AnimationUtils.loadAnimation(this,R.anim.tick_shake);
        fadeInAnim = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        heartBeatAnim = AnimationUtils.loadAnimation(this,R.anim.heart_beat);
        processCount = LoadingActivity.processList.size();
        // The previous screen must pass "checkedContacts"; with no extras at all getExtras()
        // returns null and onCreate throws here.
        selectedIndices = getIntent().getExtras().getIntegerArrayList("checkedContacts");
        // The boost thread starts 1 s in, while the rocket rises, so app names show during the
        // animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(boostingRunnable).start();
            }
        },1000);
        // Timeline in ms from onCreate: 500 layout rise, 600 rocket image rise, 2700 stop, 3100
        // fog and snow, 3900 smoke, 4300 to 7500 shake, 7600 launch, 8500 hide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A fresh copy is loaded here and at 600 ms so the layout and the image each run
                // their own Animation object.
                slowRiseAnim = AnimationUtils.loadAnimation(context,R.anim.bottomtopslow);
                backgroundImage.setVisibility(View.VISIBLE);
                rocketLayout.startAnimation(slowRiseAnim);
            }
        },500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                slowRiseAnim = AnimationUtils.loadAnimation(context,R.anim.bottomtopslow);
               rocketImage.setVisibility(View.VISIBLE);
                rocketImage.startAnimation(slowRiseAnim);
            }
        },600);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketImage.clearAnimation();
            }
        },2700);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fixPosAnim = AnimationUtils.loadAnimation(context,R.anim.top_tofix_pos);
                rocketImage.setVisibility(View.INVISIBLE);
                rocketImage.startAnimation(fogAnim);
                snowImage.startAnimation(fixPosAnim);
            }
        },3100);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketSmoke.startAnimation(smokeAnim);
                rocketSmoke.setVisibility(View.VISIBLE);
            }
        },3900);
        //Shake the rocket
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.startAnimation(shakeAnim);
             }
        },4300);
        //Clear the shaking.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.clearAnimation();
               }
        },7500);
        //Start the launch.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.startAnimation(rocketLaunchAnim);
            }
        },7600);
        // The listener is attached well before the 7600 ms launch, so the animation's end, not a
        // fixed delay, starts the finish sequence.
        rocketLaunchAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playFinishAnimations();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rocketLayout.setVisibility(View.INVISIBLE);
                snowImage.setVisibility(View.INVISIBLE);
                snowImage.startAnimation(fadeOutAnim);
            }
        },8500);
    }

    /**
     * Leaving the screen drops its pending timeline, so the result screen is not opened later.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
