package com.sydaria.shna.views.vedio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * A video player view on the platform's VideoView, with the platform's MediaController for
 * play, pause and seeking. One player plays at a time; startFullscreen shows it over a whole
 * screen.
 */
public class JZVideoPlayer extends FrameLayout {
    private static JZVideoPlayer currentPlayer;

    protected VideoView videoView;
    protected String url;
    private boolean fullscreen;

    public JZVideoPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * @param objects objects[0], when given, is the title
     */
    public void setUp(String url, Object... objects) {
        this.url = url;
    }

    public void startVideo() {
        if (currentPlayer != null && currentPlayer != this) {
            currentPlayer.release();
        }
        currentPlayer = this;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    /**
     * A tap on a stopped player plays the video again from the start; while it plays, taps go to
     * the VideoView (which shows its controls).
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isStopped();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isStopped()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startVideo();
        }
        return true;
    }

    private boolean isStopped() {
        return currentPlayer != this && url != null;
    }

    /**
     * Creates a player of the given class over the whole content of the activity and plays url.
     */
    public static void startFullscreen(Context context, Class<? extends JZVideoPlayer> playerClass, String url, Object... objects) {
        JZVideoPlayer player;
        try {
            player = playerClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot create " + playerClass, e);
        }
        ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.fullscreen = true;
        player.setUp(url, objects);
        player.startVideo();
    }

    /**
     * Stops the video that is playing, if any.
     */
    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    /**
     * Stops the playing video and takes a fullscreen player off the screen.
     *
     * @return true if a fullscreen player was closed
     */
    public static boolean backPress() {
        JZVideoPlayer player = currentPlayer;
        if (player == null) {
            return false;
        }
        player.release();
        if (player.fullscreen && player.getParent() != null) {
            ((ViewGroup) player.getParent()).removeView(player);
            return true;
        }
        return false;
    }
}
