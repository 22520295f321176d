/*
 * Plays one reward video ad full screen in a dialog that cannot be cancelled. The constructor
 * looks up the ad and the engine listener in ZKRewardVideoCachePool by key. It then binds the
 * banner, sound toggle and close button, picks a local file or the remote URL, and calls play.
 * play starts async preparation; once prepared, the video starts, exposure is reported, and tick
 * begins a once-a-second countdown on the main handler. Completion, error and dismiss all cancel
 * that countdown. Completion shows the close button and grants the reward, and closing dismisses
 * the dialog before telling the listener.
 */
package com.obvadex.zkad.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.b.global.DnGlobal;
import com.obvadex.zkad.bean.ZKAdBean;
import com.obvadex.zkad.bean.ZKRewardBean;
import com.obvadex.zkad.core.task.VideoDownloadTask;
import com.obvadex.zkad.core.util.EventReporter;
import com.obvadex.zkad.core.util.SignUtils;
import com.obvadex.zkad.global.ZKRewardVideoCachePool;
import com.obvadex.zkad.listener.ErrorCode;
import com.obvadex.zkad.listener.RewardVideoAdListener;
import com.obvadex.zkad.managers.ZKAdManager;
import com.obvadex.zkad.nomixutils.DnResUtils;


/**
 * 激励视频全屏播放：倒计时、声音开关、播放完成后显示关闭按钮，底部banner可点击
 */
public class ZKRewardVideoDialog extends Dialog {
    public Activity activity;
    public ZKAdBean adBean;
    public RewardVideoAdListener listener;
    public MediaPlayer mediaPlayer;
    public TextView countdownView;
    public ImageView voiceView;
    public View closeView;
    public boolean muted = false;
    /**
     * Main-looper handler carrying only the countdown; removeCallbacksAndMessages(null) on it
     * stops tick.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public ZKRewardVideoDialog(final Activity activity, ZKRewardBean rewardBean, String positionId, String type, int key) {
        super(activity, DnResUtils.getStyle("dnRewardVideoTheme", activity));
        this.activity = activity;
        // key must match an entry already in the pool; the dialog takes both the ad bean and the
        // listener from it.
        ZKRewardVideoCachePool.ZKRewardVideo video = ZKRewardVideoCachePool.getInstance().get(key);
        adBean = video.dataBean;
        listener = video.rewardVideoAdListener;
        // Back presses cannot close the dialog, so closeView is the way out.
        setCancelable(false);
        View root = View.inflate(activity, DnResUtils.getLayout("dn_ad_reward_video", activity), null);
        setContentView(root);
        countdownView = (TextView) ZKAdManager.findView(root, "zk_rewardvideo_countdown_tv");
        voiceView = (ImageView) ZKAdManager.findView(root, "zk_rewardvide_openvoice_iv");
        closeView = ZKAdManager.findView(root, "zk_rewardvideo_close_ll");
        ZKAdManager.loadImage(root, "zk_rewardvideo_bannericon_iv", adBean.getIcon_url());
        ((TextView) ZKAdManager.findView(root, "zk_rewardvideo_bannertitle_tv")).setText(adBean.getTitle());
        ((TextView) ZKAdManager.findView(root, "zk_rewardvideo_bannerdes_tv")).setText(adBean.getDesc());
        ZKAdManager.bindClick(activity, adBean, ZKAdManager.findView(root, "zk_rewardvideo_banner_rl"), new Runnable() {
            @Override
            public void run() {
                listener.onAdVideoBarClick();
            }
        });
        ZKAdManager.findView(root, "zk_rewardvide_openvoice_ll").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                // Volume is set on both channels, 0 when muted and 1 otherwise, and the icon flips
                // to match.
                mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
                voiceView.setImageResource(DnResUtils.getDrawable(muted ? "dn_rewardvideo_novoice_iv" : "dn_rewardvideo_voice_iv", activity));
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the player is released and ticks stop before the host
                // hears onAdClose.
                dismiss();
                listener.onAdClose();
            }
        });
        // Type "0" plays a cached file named by the signature of the video id joined with the
        // position id; any other type streams from the video URL.
        String source = "0".equals(type)
                ? VideoDownloadTask.getCacheFile(SignUtils.sign(rewardBean.getVideoInfo().getId() + positionId)).getPath()
                : rewardBean.getVideoInfo().getUrl();
        play(source, (TextureView) ZKAdManager.findView(root, "zk_rewardvideo_textureview"));
    }

    /**
     * Starts the player at once and hands it the surface whenever the TextureView gets one.
     */
    public void play(String source, TextureView textureView) {
        mediaPlayer = new MediaPlayer();
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player is already preparing; it renders only once the surface arrives,
                // however late that is.
                mediaPlayer.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                listener.onAdShow();
                // Exposure is reported when playback starts, not when the dialog opens.
                EventReporter.report("1", "RewardVideoExposure", adBean.getImp_trackers());
                tick();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacksAndMessages(null);
                countdownView.setText("0");
                closeView.setVisibility(View.VISIBLE);
                listener.onVideoComplete();
                // The ad id is stored for the host in DnGlobal before onRewardVerify(true), so the
                // reward is granted only on full completion and never on close.
                DnGlobal.getInstance().rewardVerifyReqid = adBean.getId();
                listener.onRewardVerify(true);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacksAndMessages(null);
                closeView.setVisibility(View.VISIBLE);
                listener.onAdError(ErrorCode.AdErrorCode.REWARDVIDEOPLAYERROR, ErrorCode.AdErrorMsg.REWARDVIDEOPLAYERROR);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and no reward is granted.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad source or a failed prepare call shows the close button so the user can leave,
            // and reports the same play error.
            closeView.setVisibility(View.VISIBLE);
            listener.onAdError(ErrorCode.AdErrorCode.REWARDVIDEOPLAYERROR, ErrorCode.AdErrorMsg.REWARDVIDEOPLAYERROR);
        }
    }

    /**
     * Shows the seconds left, once a second, until the video completes.
     */
    public void tick() {
        // Whole seconds left, rounded down and never negative: a 30000 ms duration at position
        // 12500 ms gives 17500 / 1000 = 17.
        int left = Math.max(0, (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000);
        countdownView.setText(String.valueOf(left));
        // Each tick posts the next one, so the chain runs until the handler is cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.dismiss();
    }
}
