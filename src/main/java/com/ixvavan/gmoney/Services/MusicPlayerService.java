/*
 * Streams a playlist of Mix tracks through a MediaPlayer in a started, bindable service, with a
 * media-style notification, a MediaSession, audio-focus and phone-call handling, and an optional
 * seek bar. onStartCommand loads the playlist and current index from PlaybackManager, and on the
 * first start builds the session and player and posts the notification. Each start intent's action
 * then becomes a transport-control call whose session callback does the actual resume, pause or
 * skip. Broadcast receivers registered in onCreate let the rest of the app send the same commands.
 * Playback begins only in onPrepared, once the asynchronous prepare finishes. mediaPlayer,
 * currentTrack, trackIndex and pausedPosition are the state these paths read and replace.
 */
package com.ixvavan.gmoney.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavan.gmoney.MixActivity;
import com.ixvavan.gmoney.R;
import com.ixvavan.gmoney.Mix;
import com.ixvavan.gmoney.playback.PlaybackState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MusicPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    /**
     * Set only when a ringing or off-hook call paused audio that was actually playing, so the end
     * of a call resumes only what the call interrupted.
     */
    private boolean pausedByCall = false;


    public MediaPlayer mediaPlayer;
    /**
     * Last position read by progressUpdater, in milliseconds; reset to 0 when the player refuses
     * the query.
     */
    int currentPosition;
    /**
     * Millisecond position resumePlayback seeks to; written by pause() and by user drags on the
     * bound seek bar.
     */
    private int pausedPosition;
    public boolean playing;
    public  int duration;


    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private Mix currentTrack;

    private ArrayList<Mix> playlist;
    /**
     * -1 means no track is selected; the value is loaded from and stored back to PlaybackManager.
     */
    private int trackIndex = -1;

    private MediaSessionManager sessionManager;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * Milliseconds between seek bar refreshes.
     */
    private int progressInterval = 1000;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;
    /**
     * Copies the player position into the seek bar and re-posts itself on the seek bar's handler
     * only while playing. A pause therefore ends the loop after one last update. An
     * IllegalStateException from a player in the wrong state resets the bar to 0 instead of
     * crashing.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (seekBar != null && mediaPlayer != null) {
                try {
                    currentPosition = mediaPlayer.getCurrentPosition();
                    seekBar.setProgress(currentPosition);
                    if (mediaPlayer.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, progressInterval);
                    }
                } catch (IllegalStateException e) {
                    currentPosition = 0;
                    seekBar.setProgress(currentPosition);
                }
            }
        }
    };
    /**
     * Returned from onBind; clients call LocalBinder.getService to reach this instance, for
     * example to call bindSeekBar.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Fires when audio output is about to switch to the speaker, such as when headphones are
     * unplugged, so playback pauses instead of becoming loud.
     */
    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pause();
            updateNotification(PlaybackState.PAUSED);
        }
    };

    private BroadcastReceiver playNewAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlaybackManager audioPlaybackManager = new PlaybackManager(getApplicationContext());
            // Only the index is reloaded here; the playlist stays as onStartCommand last loaded
            // it.
            trackIndex = audioPlaybackManager.loadTrackIndex();

            // An out-of-range index stops the service and leaves the player as it is.
            if (trackIndex != -1 && trackIndex < playlist.size()) {
                currentTrack = playlist.get(trackIndex);
            } else {
                stopSelf();
                return;
            }

            // The old track is stopped and a new player is built for the newly chosen one.
            // Metadata and the notification are then refreshed. The repeating seek bar loop starts
            // later, from onPrepared.
            stopPlayback();
            initializePlayer();
            updateMetadata();
            progressUpdater.run();
            updateNotification(PlaybackState.PLAYING);
        }
    };

    private BroadcastReceiver pauseAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pause() checks isPlaying, so whichever of this call and the session's onPause runs
            // second changes nothing.
            transportControls.pause();
            pause();
        }
    };

    private BroadcastReceiver skipPreviousReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transportControls.skipToPrevious();
        }
    };

    private BroadcastReceiver skipNextReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transportControls.skipToNext();
        }
    };

    private BroadcastReceiver resumeAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transportControls.play();
            // resumePlayback only starts a player that is not already playing, so the session's
            // onPlay and this call do not start playback twice.
            resumePlayback();
        }
    };

    private BroadcastReceiver stopAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            transportControls.pause();
            // Stops the player but leaves the service and its notification in place.
            stopPlayback();
        }
    };

    /**
     * Maps 0 to play, 1 to pause, 2 to next and 3 to previous, building service intents that come
     * back through onStartCommand into handleIntent. The action number doubles as the request
     * code, so each button keeps its own PendingIntent.
     */
    private PendingIntent createActionIntent(int action) {
        Intent actionIntent = new Intent(this, MusicPlayerService.class);
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent notificationAction;

        switch (action) {
            case 0:
                actionIntent.setAction("com.ixvavan.gmoney.ACTION_PLAY");
                notificationAction = PendingIntent.getService(this,
                        action,
                        actionIntent,
                        0);
                break;
            case 1:
                actionIntent.setAction("com.ixvavan.gmoney.ACTION_PAUSE");
                notificationAction = PendingIntent.getService(this,
                        action,
                        actionIntent,
                        0);
                break;
            case 2:
                actionIntent.setAction("com.ixvavan.gmoney.ACTION_NEXT");
                notificationAction = PendingIntent.getService(this,
                        action,
                        actionIntent,
                        0);
                break;
            case 3:
                actionIntent.setAction("com.ixvavan.gmoney.ACTION_PREVIOUS");
                notificationAction = PendingIntent.getService(this,
                        action,
                        actionIntent,
                        0);
                break;
            default:
                notificationAction = PendingIntent.getActivity(this,
                        501,
                        actionIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                break;
        }

        return notificationAction;
    }

    /**
     * Routes notification actions, compared case-insensitively, into the session's transport
     * controls, so they run the same callback code as any other media controller. A start intent
     * with no action only loads state and does nothing here.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.ixvavan.gmoney.ACTION_PLAY")) {
            transportControls.play();
        } else if (action.equalsIgnoreCase("com.ixvavan.gmoney.ACTION_PAUSE")) {
            transportControls.pause();
        } else if (action.equalsIgnoreCase("com.ixvavan.gmoney.ACTION_NEXT")) {
            transportControls.skipToNext();
        } else if (action.equalsIgnoreCase("com.ixvavan.gmoney.ACTION_PREVIOUS")) {
            transportControls.skipToPrevious();
        } else if (action.equalsIgnoreCase("com.ixvavan.gmoney.ACTION_STOP")) {
            transportControls.stop();
        }
    }

    /**
     * PLAYING shows a pause icon wired to action 1, and PAUSED shows a play icon wired to action
     * 0; any other state keeps the pause icon with no intent. The fixed id 101 makes each call
     * replace the previous notification, and cancelNotification removes that same id. It reads
     * mediaSession and currentTrack, so it must run after initMediaSession.
     */
    private void updateNotification(PlaybackState playbackState) {
        int notificationAction = android.R.drawable.ic_media_pause;
        PendingIntent play_pauseAction = null;

        if (playbackState == PlaybackState.PLAYING) {
            notificationAction = android.R.drawable.ic_media_pause;
            play_pauseAction = createActionIntent(1);
        } else if (playbackState == PlaybackState.PAUSED) {
            notificationAction = android.R.drawable.ic_media_play;
            play_pauseAction = createActionIntent(0);
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher_foreground );

        // From Android O a notification needs an existing channel; the builder's channel id must
        // match the one created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                "media_playback_channel");
        notificationBuilder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(
                        this,
                        PlaybackStateCompat.ACTION_STOP)))
                .setColor(ContextCompat.getColor(this, R.color.colorDark))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(currentTrack.getTitle())
                .setContentIntent(buildContentIntent())
                .setContentText(currentTrack.getTitle())
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous,
                        "previous",
                        createActionIntent(3))
                .addAction(notificationAction, "pause", play_pauseAction)
                .addAction(android.R.drawable.ic_media_next,
                        "next",
                        createActionIntent(2));

        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .notify(101, notificationBuilder.build());
    }

    /**
     * Also stores audioManager, which abandonAudioFocus uses later.
     */
    private boolean requestAudioFocus() {
       audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
       int result = audioManager.requestAudioFocus(this,
               AudioManager.STREAM_MUSIC,
               AudioManager.AUDIOFOCUS_GAIN);
       if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
           return true;
       }

       return false;
    }

   private boolean abandonAudioFocus() {
       int result = audioManager.abandonAudioFocus(this);

       return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /**
     * A fresh player is created on every call, and the one it replaces is released. The wake lock
     * keeps the CPU running during screen-off playback, and prepareAsync means playback starts in
     * onPrepared, not here.
     */
    private void initializePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
        }
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        // Returns the new player to its idle state before a data source is set.
        this.mediaPlayer.reset();
        this.playing = mediaPlayer.isPlaying();


        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            // The track's getMixId value is used as the stream location; if it cannot be set, the
            // service stops and the player stays unprepared.
            this.mediaPlayer.setDataSource(this.currentTrack.getMixId());
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
            return;
        }

        this.mediaPlayer.prepareAsync();
        // Read before the asynchronous prepare finishes; onPrepared reads the duration again for
        // the seek bar.
        this.duration = mediaPlayer.getDuration();

        Intent broadcastIntent = new Intent("com.ixvavan.gmoney.DURATION");
        // The duration in milliseconds is sent under the extra name PERCENTAGE.
        broadcastIntent.putExtra("PERCENTAGE", duration);
        sendBroadcast(broadcastIntent);

    }

    /**
     * Called from onPrepared; it starts playback, starts the seek bar loop and tells listeners
     * through the PLAY broadcast.
     */
    private void play() {
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            progressUpdater.run();
            Intent broadcastIntent = new Intent("com.ixvavan.gmoney.PLAY");
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * A paused player is left paused, and no PAUSE broadcast is sent. A stopped player must be
     * prepared again, which is why the skip and new-track paths call initializePlayer right after.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                Intent broadcastIntent = new Intent("com.ixvavan.gmoney.PAUSE");
                sendBroadcast(broadcastIntent);
            }
        }
    }

    /**
     * Seeks back to the position saved in pause() or by a later user seek, so resuming starts
     * where pausing or seeking left off. A player released on focus loss is rebuilt instead.
     */
    private void resumePlayback() {
        if (mediaPlayer == null) {
            initializePlayer();
        } else if (!mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(pausedPosition);
            mediaPlayer.start();
            progressUpdater.run();
            Intent broadcastIntent = new Intent("com.ixvavan.gmoney.PLAY");
            sendBroadcast(broadcastIntent);
        }
    }





    private void registerNoisyReceiver() {
        IntentFilter intentFilter =
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }

    /**
     * Ringing or off-hook pauses only active playback and marks it; idle resumes only if that mark
     * is set, so a pause the user chose survives the call.
     */
    private void registerPhoneStateListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            pause();
                            pausedByCall = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mediaPlayer != null) {
                            if (pausedByCall) {
                                pausedByCall = false;
                                resumePlayback();
                           }
                        }
                        break;
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Each register method ties one in-app action string to its receiver; onDestroy unregisters
     * all seven receivers.
     */
    private void registerPauseReceiver() {
        IntentFilter pausePlayerIntentFilter = new IntentFilter("com.ixvavan.gmoney.PauseAudio");
        registerReceiver(pauseAudioReceiver, pausePlayerIntentFilter);
    }

    private void registerSkipPreviousReceiver() {
        IntentFilter skipPreviousIntentFilter = new IntentFilter("com.ixvavan.gmoney.SkipPrevious");
        registerReceiver(skipPreviousReceiver, skipPreviousIntentFilter);
    }

    private void registerSkipNextReceiver() {
        IntentFilter skipNextIntentFilter = new IntentFilter("com.ixvavan.gmoney.SkipNext");
        registerReceiver(skipNextReceiver, skipNextIntentFilter);
    }

    private void registerResumeReceiver() {
        IntentFilter resumeIntentFilter = new IntentFilter("com.ixvavan.gmoney.ResumeAudio");
        registerReceiver(resumeAudioReceiver, resumeIntentFilter);
    }

    private void registerStopReceiver() {
        IntentFilter stopIntentFilter = new IntentFilter("com.ixvavan.gmoney.StopAudio");
        registerReceiver(stopAudioReceiver, stopIntentFilter);
    }

    private void registerPlayNewAudioReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.ixvavan.gmoney.PlayNewAudio");
        registerReceiver(playNewAudioReceiver, intentFilter);
    }

    /**
     * Returns early once sessionManager is set, so the session is built only once. The transport
     * controls belong to this service's own session, so calls on them come back into the callback
     * below. updateMetadata here needs currentTrack already chosen.
     */
    private void initMediaSession() throws RemoteException {
        if (sessionManager != null) {
            return;
        }
        sessionManager = (MediaSessionManager) getSystemService(MEDIA_SESSION_SERVICE);
        mediaSession = new MediaSessionCompat(getApplicationContext(), "AudioPlayer");
        transportControls = mediaSession.getController().getTransportControls();
        mediaSession.setActive(true);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        updateMetadata();
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                resumePlayback();
                updateNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onSeekTo(long position) {
                // Seeking is done through the bound seek bar, not through the session.
                super.onSeekTo(position);
            }

            @Override
            public void onPause() {
                super.onPause();
                pause();
                updateNotification(PlaybackState.PAUSED);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                // The skip rebuilds the player, and the notification shows the new track as
                // playing at once; sound starts when onPrepared runs.
                skipToNext();
                updateMetadata();
                updateNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                skipToPrevious();
                updateMetadata();
                updateNotification(PlaybackState.PLAYING);
            }

            @Override
            public void onStop() {
                super.onStop();
                // Stopping the service leads to onDestroy, which releases the player and
                // unregisters the receivers.
                cancelNotification();
                stopSelf();
            }
        });
    }

    /**
     * The track title fills both the artist and title keys, the album name is fixed, and the
     * launcher image serves as album art.
     */
    private void updateMetadata() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher_foreground);
        MediaMetadataCompat metadata = new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentTrack.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "G-Money Mix")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentTrack.getTitle())
                .build();
        mediaSession.setMetadata(metadata);
    }

    /**
     * Wraps from the last track to the first, and an index at or past the end also restarts at 0.
     * With 3 tracks, index 2 becomes 0 and index 1 becomes 2. The new index is stored so later
     * starts and the PlayNewAudio receiver see it.
     */
    private void skipToNext() {
        if (trackIndex == playlist.size() - 1) {
            //if last in playlist
            trackIndex = 0;
            currentTrack = playlist.get(trackIndex);
        } else if(trackIndex >= playlist.size()) {
            trackIndex = 0;
            currentTrack = playlist.get(trackIndex);
        }
        else {
            //get next in playlist
            currentTrack = playlist.get(++trackIndex);
        }

        //Update stored index
        new PlaybackManager(getApplicationContext()).storeTrackIndex(trackIndex);

        stopPlayback();
        initializePlayer();
    }

    /**
     * Wraps from the first track to the last; with 3 tracks, index 0 becomes 2 and index 2 becomes
     * 1.
     */
    private void skipToPrevious() {

        if (trackIndex == 0) {
            //if first in playlist
            //set index to the last of audioList
            trackIndex = playlist.size() - 1;
            currentTrack = playlist.get(trackIndex);
        } else {
            //get previous in playlist
            currentTrack = playlist.get(--trackIndex);
        }

        //Update stored index
        new PlaybackManager(getApplicationContext()).storeTrackIndex(trackIndex);

        stopPlayback();
        initializePlayer();
    }

    private void createNotificationChannel() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence name = "Media playback";
        String description = "Media playback controls";
        // Low importance keeps the playback notification silent.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(
                "media_playback_channel",
                name,
                importance);
        channel.setDescription(description);
        channel.setShowBadge(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        notificationManager.createNotificationChannel(channel);
    }

    private void cancelNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                .cancel(101);
    }

    /**
     * Tapping the notification opens MixActivity, reusing it when it is already on top.
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 501.
     */
    private PendingIntent buildContentIntent() {
        Intent openUI = new Intent(this, MixActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 501, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void pause() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // The position is taken after pausing so resumePlayback continues from here. The
            // progressUpdater call then gives one final refresh and, since the player is no longer
            // playing, does not reschedule.
            pausedPosition = mediaPlayer.getCurrentPosition();
            progressUpdater.run();
            Intent broadcastIntent = new Intent("com.ixvavan.gmoney.PAUSE");
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Attaches UI views owned by a bound client. Both user drags and progressUpdater's setProgress
     * reach onProgressChanged, so the time label follows either source.
     */
    public void bindSeekBar(SeekBar seekBar, TextView currentTimeView, TextView durationView) {
        this.seekBar = seekBar;
        this.currentTimeView = currentTimeView;
        this.durationView = durationView;
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    // A drag also moves the resume point, so a paused track resumes where the user
                    // dropped the thumb.
                    pausedPosition = progress;
                }

                // Formats milliseconds as minutes and two-digit seconds: 125000 gives 2 minutes
                // and 125 - 120 = 5 seconds, shown as 2:05.
                MusicPlayerService.this.currentTimeView.setText(String.format("%d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(progress),
                        TimeUnit.MILLISECONDS.toSeconds(progress) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(progress))
                ));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Gain rebuilds a released player or restarts a stopped one and restores full volume.
     * Permanent loss stops and releases the player and sets it to null, so the next resume or gain
     * builds a fresh one. Transient loss pauses without recording pausedPosition, and ducking
     * drops the volume to 10 percent.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mediaPlayer == null) {
                    initializePlayer();
                } else if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }

                mediaPlayer.setVolume(1.0F,1.0F);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.release();
                mediaPlayer = null;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }

               break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if(mediaPlayer.isPlaying()) {
                    mediaPlayer.setVolume(0.1F,0.1F);
                }
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Shows a toast only when buffering reports 0 percent.
        if (percent == 0) {
            Toast.makeText(this, "Please Wait while buffering ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The service ends when a track finishes; it does not advance to the next track.
        stopPlayback();
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Receivers and the call listener are in place before the first onStartCommand runs.
        registerPhoneStateListener();
        registerNoisyReceiver();
        registerPlayNewAudioReceiver();
        registerPauseReceiver();
        registerResumeReceiver();
        registerSkipNextReceiver();
        registerSkipPreviousReceiver();
        registerStopReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            stopPlayback();
            mediaPlayer.release();
        }

        // Focus is given up, call events stop, the notification is removed, every receiver is
        // unregistered and the stored playlist is cleared, so a later start finds no playlist.
        abandonAudioFocus();

        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        cancelNotification();

        unregisterReceiver(becomingNoisyReceiver);
        unregisterReceiver(playNewAudioReceiver);
        unregisterReceiver(skipNextReceiver);
        unregisterReceiver(skipPreviousReceiver);
        unregisterReceiver(stopAudioReceiver);
        unregisterReceiver(resumeAudioReceiver);
        unregisterReceiver(pauseAudioReceiver);

        //clear cached playlist
        new PlaybackManager(getApplicationContext()).clearPlaylist();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                Log.d("MediaPlayer Error",
                        "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);
                break;
        }

        // Returning false makes MediaPlayer call onCompletion after an error, which stops the
        // service.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * The seek bar, its maximum and the duration text are set only once the duration is known,
     * and only after bindSeekBar has been called; without a bound seek bar the track just plays.
     */
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        play();
        if (seekBar == null) {
            return;
        }
        // The field refers to the same player that just finished preparing.
        int totalDuration = MusicPlayerService.this.mediaPlayer.getDuration();
        seekBar.setMax(totalDuration);
        // The repeating seek bar loop first runs one interval after playback starts.
        seekBar.postDelayed(progressUpdater, progressInterval);
        durationView.setText(String.format("%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(totalDuration),
                TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(totalDuration))
        ));
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // The playlist and index are reloaded on every start. A null playlist fails at size()
            // and is caught below, stopping the service.
            PlaybackManager audioPlaybackManager = new PlaybackManager(getApplicationContext());
            playlist = audioPlaybackManager.loadPlaylist();
            trackIndex = audioPlaybackManager.loadTrackIndex();

            // The same range check as the PlayNewAudio receiver: -1 or an index past the list end
            // stops the service before anything is built for a missing track.
            if (trackIndex != -1 && trackIndex < playlist.size()) {
                currentTrack = playlist.get(trackIndex);
            } else {
                stopSelf();
                return START_NOT_STICKY;
            }
        } catch (NullPointerException e) {
            stopSelf();
            return START_NOT_STICKY;
        }

        //Request audio focus
        if (!requestAudioFocus()){
            //Could not gain focus
            stopSelf();
        }

        // Only the first start builds the session and player and posts the notification; later
        // starts, such as notification buttons, only dispatch their action.
        if (sessionManager == null) {
            try {
                initMediaSession();
                initializePlayer();
            } catch (RemoteException e) {
                e.printStackTrace();
                stopSelf();
            }
            updateNotification(PlaybackState.PLAYING);
        }

        handleIntent(intent);


        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    /**
     * Lets clients in the same process hold this service directly and call its public methods.
     */
    public class LocalBinder extends Binder {
        public MusicPlayerService getService() {
            return MusicPlayerService.this;
        }
    }

}
