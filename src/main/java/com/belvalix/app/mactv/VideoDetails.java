/*
 * Shows one video passed in the launching intent: its title goes to the action bar and a text
 * view, its description and HD poster fill the rest, and the play button streams its URL into the
 * embedded VideoView. The video is read once in onCreate and kept in a field so the click listener
 * can reach its stream URL later.
 */
package com.belvalix.app.mactv;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvalix.app.mactv.model.videos;
import com.squareup.picasso.Picasso;

public class VideoDetails extends AppCompatActivity {

    videos video;
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Callers must put a videos object under "video"; with no such extra the field is null and
        // the next line throws NullPointerException.
        video = (videos) getIntent().getSerializableExtra("video");
        setTitle(video.getTitle());
        ((TextView) findViewById(R.id.txt_video_title)).setText(video.getTitle());
        ((TextView) findViewById(R.id.txt_video_description)).setText(video.getDescription());
        // Picasso loads the poster asynchronously; the same app background drawable shows while it
        // loads and stays if the load fails.
        Picasso.with(this).
                load(video.getHdimage()).
                placeholder(R.drawable.background_poster_app).
                error(R.drawable.background_poster_app).
                into((ImageView) findViewById(R.id.img_video_poster));
        videoView = (VideoView) findViewById(R.id.video_view);
        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stream URI is set only when play is tapped, so nothing is fetched before
                // then; each tap sets the URI again before starting.
                videoView.setVideoURI(Uri.parse(video.getStream_url()));
                videoView.start();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
        // the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
