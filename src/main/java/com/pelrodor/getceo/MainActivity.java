/*
 * Lets the user type a site address, then fetches SEO statistics for it on a worker thread and
 * shows them as text lines in the main screen. A tap on the analyse button normalises the address
 * and builds two request addresses from it. It also rebinds the screenshot and open buttons to the
 * new site and starts a thread that downloads JSON through getJfs. The thread parses the JSON and
 * hands the finished text to the UI thread through the shared handler. Only the handler touches
 * the result view after a fetch, so worker threads never change views directly.
 */
package com.pelrodor.getceo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Created in onCreate before any button can be tapped, so worker threads started by later taps
     * always find it set; it is the only path from those threads to the views.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Permits every operation on the main thread, so StrictMode does not flag disk or network
        // access there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        // Without an explicit looper the handler binds to the thread that creates it, here the UI
        // thread, so handleMessage may safely update views.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                // The only sender puts a String into obj, so this cast holds for every message
                // this handler receives.
                String text = (String) msg.obj;
                TextView OutFormText = (TextView) findViewById(R.id.textView2);
                OutFormText.setText(text);

            }
        };

        Button about = (Button) findViewById(R.id.button3);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView OutFormText = (TextView) findViewById(R.id.textView2);
                OutFormText.setText("Программа СЕО анализатор сайта разработана специально для wap мастеров администрацией сайта SITE-TOOLS.EXAMPLE ");

            }
        });

        Button tapToGetCeoSite = (Button) findViewById(R.id.getCeo);
        tapToGetCeoSite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A 100 ms vibration confirms the tap before the slower network work begins.
                Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vib.vibrate(100);

                //Находим введёный пользователем сайт:
                TextView siteUrl = (TextView) findViewById(R.id.editText1);
                String siteStringUrl = siteUrl.getText().toString();
                if (!siteStringUrl.contains("http://") && !siteStringUrl.contains("https://")) {
                    siteStringUrl = "http://" + siteStringUrl;
                }

                Button getScreenshot = (Button) findViewById(R.id.button1);
                getScreenshot.setVisibility(1); // VISIBLE
                Button openUrl = (Button) findViewById(R.id.button2);
                openUrl.setVisibility(1);
                // The screenshot address is the full site address appended as the query string.
                final String url = "http://mini.s-shot.ru/?" + siteStringUrl;
                final String jurl = "http://api.pr-cy.ru/analysis.json?domain=" + siteStringUrl.substring(siteStringUrl.indexOf("://") + 3);
                // Each tap replaces the earlier click listeners, so these buttons always act on
                // the most recently entered site.
                screenClick(url);
                openClick(siteStringUrl);
                Log.i("GetJson", jurl);

                new Thread() {
                    public void run() {

                        JSONObject jObj;
                        // The results are held in this thread's locals, so a second tap while a
                        // request is running can't overwrite them mid-build.
                        String yandex, yandexM, googleM, pr, tic, googleI, yandexI;
                        try {
                            Log.i("GetJson", "now");
                            jObj = new JSONObject(getJfs(jurl));
                            String status = jObj.getString("status");
                            // When the status is anything other than success, no message is sent
                            // and the result view keeps its previous text.
                            if (status.contains("success")) {
                                String stats = jObj.getString("stats");
                                JSONObject jObjStats = new JSONObject(stats);

                                // These fields are read outside any inner try, so if one of them
                                // is missing, the JSONException reaches the outer catch and
                                // nothing is shown.
                                String alexaRank = jObjStats.getString("alexa_rank");
                                String creationDate = jObjStats.getString("creationDate");
                                int yCat = jObjStats.getInt("yandexCatalog");
                                if (yCat == 1) {
                                    yandex = "Состоит в каталоге Yandex";
                                } else {
                                    yandex = "Нет в каталоге Yandex";
                                }
                                String yRang = jObjStats.getString("yandexRang");
                                // Each optional count gets its own try, so a missing or
                                // non-numeric value falls back to the same text as a zero instead
                                // of aborting the whole result; e.g. a yandexMentions value of 0
                                // and an absent key both give the no-mentions line.
                                try {
                                    int yMentions = jObjStats.getInt("yandexMentions");
                                    if (yMentions > 0) {
                                        yandexM = "Упоминания в Yandex: " + yMentions;
                                    } else {
                                        yandexM = "Нет упоминаний в Yandex";
                                    }
                                } catch (JSONException e) {
                                    yandexM = "Нет упоминаний в Yandex";
                                }
                                try {
                                    int gMentions = jObjStats.getInt("googleMentions");

                                    if (gMentions > 0) {
                                        googleM = "Упоминания в Google: " + gMentions;
                                    } else {
                                        googleM = "Нет упоминаний в Google";
                                    }
                                } catch (JSONException e) {
                                    googleM = "Нет упоминаний в Google";
                                }
                                try {
                                    int gIndex = jObjStats.getInt("googleIndex");

                                    if (gIndex > 0) {
                                        googleI = "В индексе Google: " + gIndex;
                                    } else {
                                        googleI = "В индексе Google: 0";
                                    }
                                } catch (JSONException e) {
                                    googleI = "В индексе Google: 0";
                                }
                                try {
                                    int yIndex = jObjStats.getInt("yandexIndex");
                                    if (yIndex > 0) {
                                        yandexI = "В индексе Yandex: " + yIndex;
                                    } else {
                                        yandexI = "В индексе Yandex: 0";
                                    }
                                } catch (JSONException e) {
                                    yandexI = "В индексе Yandex: 0";
                                }
                                try {
                                    int pgRank = jObjStats.getInt("pageRank");
                                    if (pgRank > 0) {
                                        pr = "PageRank: " + pgRank;
                                    } else {
                                        pr = "PageRank: 0";
                                    }
                                } catch (JSONException e) {
                                    pr = "PageRank: 0";
                                }
                                try {
                                    int tIC = jObjStats.getInt("yandexCitation");
                                    if (tIC > 0) {
                                        tic = "ТИЦ: " + tIC;
                                    } else {
                                        tic = "ТИЦ: 0";
                                    }
                                } catch (JSONException e) {
                                    tic = "ТИЦ: 0";
                                }
                                Message msg = new Message();
                                // Joins the ten result lines with CRLF in a fixed order, beginning
                                // with the creation date and ending with AlexaRank.
                                msg.obj = "Дата создания: " + creationDate + "\r\n" + yandex + "\r\n" + "Yandex Ранг: " + yRang + "\r\n" + yandexM + "\r\n" + googleM + "\r\n" + googleI + "\r\n" + yandexI + "\r\n" + pr + "\r\n" + tic + "\r\n" + "AlexaRank: " + alexaRank;
                                handler.sendMessage(msg);
                                // The second vibration signals that the results have arrived, and
                                // it happens only on a successful response.
                                Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vib.vibrate(100);
                            }

                        } catch (IOException e) {
                            // Network and parse failures are only logged, and the user sees no
                            // change in the text view.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
            }
        });

    }


    /**
     * Binds button1 to open GetSiteScreenshot, passing the screenshot request address under the
     * "siteUrl" extra.
     */
    private void screenClick(final String url) {
        Button getScreenshot = (Button) findViewById(R.id.button1);
        getScreenshot.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent SecAct = new Intent(getApplicationContext(), GetSiteScreenshot.class);
                SecAct.putExtra("siteUrl", url);
                startActivity(SecAct);
            }
        });
    }

    /**
     * Binds button2 to open webViewLay with the normalised site address itself under the same
     * "siteUrl" extra key.
     */
    private void openClick(final String url) {
        Button openUrl = (Button) findViewById(R.id.button2);
        openUrl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent SecAct = new Intent(getApplicationContext(), webViewLay.class);
                SecAct.putExtra("siteUrl", url);
                startActivity(SecAct);
            }
        });
    }

    /**
     * Reads the whole response body as text and returns it for the caller to parse; a failure to
     * connect or read surfaces as an IOException.
     */
    private String getJfs(String url) throws IOException, JSONException {
        StringBuilder js = new StringBuilder();
        URL jurl = new URL(url);

        // openConnection only prepares the request, and the actual connection is made when
        // getInputStream is called below.
        HttpURLConnection con = (HttpURLConnection) jurl.openConnection();
        try {
            // HttpURLConnection throws an IOException from getInputStream for error status codes,
            // so only successful responses are read here.
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            while (true) {
                String text = br.readLine();
                if (text == null) break;
                // readLine drops the line terminators, and each line is re-terminated with "\n",
                // e.g. a body "a\r\nb" returns "a\nb\n".
                js.append(text + "\n");
            }

            br.close();
        } finally {
            // Releases the connection and its stream on every path, also when readLine throws.
            con.disconnect();
        }
        return js.toString();
    }
}
