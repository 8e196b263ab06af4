/*
 * Wraps a GSY normal video player with a cover image that stays up until the video surface is
 * ready, and with controls that stay hidden during playback unless the user has touched the
 * player. loadCoverImage fetches a still through Glide and remembers its url and fallback
 * resource, so startWindowFullscreen can load the same cover into the fullscreen copy. The cover
 * layout is shown in init and hidden directly from the surface callbacks; setViewShowState drops
 * every other request to hide it. The byStartedClick flag is raised by a tap or seek drag and
 * cleared when the UI returns to normal, and it decides whether the playing and buffering states
 * hide the bottom bar and start button.
 */
package com.veltato.motor.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veltato.motor.utils.DisplayUtils;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYOutLineProvider;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class MotorCoverVideo extends NormalGSYVideoPlayer {
    
    /**
     * Url and fallback resource from the latest loadCoverImage call, null and 0 until then;
     * startWindowFullscreen hands them to the fullscreen copy.
     */
    String mCoverOriginUrl;
    int mDefaultRes;
    /**
     * Looked up by the thumbImage id, so the layout from getLayoutId must contain a view with that
     * id.
     */
    public ImageView mCoverImage;
    
    public MotorCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        
    }
    
    public MotorCoverVideo(Context context) {
        super(context);
    }
    
    public MotorCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    
    @Override
    protected void init(Context context) {
        super.init(context);
        mCoverImage =  findViewById(com.veltato.motor.R.id.thumbImage);
        // Shows the cover layout when the state is -1, CURRENT_STATE_NORMAL or
        // CURRENT_STATE_ERROR; in any other state the base class's visibility is kept. Calling
        // setVisibility directly bypasses setViewShowState.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
    }
    
    
    public void loadCoverImage(String url, int res) {
        // The url and resource are saved before loading so a fullscreen copy can repeat this call.
        mCoverOriginUrl = url;
        mDefaultRes = res;
        // Bound to the application context, not this view's activity. frame picks the frame at
        // 1,000,000 microseconds (one second) when the url is a video, centerInside scales without
        // cropping, and res shows while loading and on failure. The options are set as defaults on
        // the request manager rather than on this one request.
        Glide.with(getContext().getApplicationContext())
              .setDefaultRequestOptions(
              new RequestOptions()
                    .frame(1000000)
                    .centerInside()
                    .error(res)
                    .placeholder(res))
              .load(url)
              .into(mCoverImage);
    }
    
    /**
     * Clips the player to a rounded rectangle.
     */
    public void setRoundCorner() {
        // 5 dp is converted to pixels for the current density before it is given to the outline
        // provider; setClipToOutline then clips drawing to that outline.
        setOutlineProvider(new GSYOutLineProvider(DisplayUtils.dip2px(getContext(), 5)));
        setClipToOutline(true);
    }

    @Override
    public int getLayoutId() {
        // This layout must supply the thumbImage view that init looks up.
        return com.veltato.motor.R.layout.video_layout_cover;
    }
    
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // The cast assumes the base returns a MotorCoverVideo. The new instance gets the saved
        // cover; if loadCoverImage was never called, it loads a null url with resource 0.
        MotorCoverVideo coverVideo = (MotorCoverVideo) gsyBaseVideoPlayer;
        coverVideo.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        return gsyBaseVideoPlayer;
    }
    
    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        MotorCoverVideo coverVideo = (MotorCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // The small-window copy gets no start button: it is hidden and the field is cleared, so
        // the copy's own methods, such as changeUiToPreparingShow, pass null wherever they use
        // mStartButton.
        coverVideo.mStartButton.setVisibility(GONE);
        coverVideo.mStartButton = null;
        return coverVideo;
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        MotorCoverVideo sf = (MotorCoverVideo) from;
        MotorCoverVideo st = (MotorCoverVideo) to;
        // Copies the animation flag with the base parameters, so clearFullscreenLayout on the copy
        // chooses the exit delay the same way as this player.
        st.mShowFullAnimation = sf.mShowFullAnimation;
      }
    /**
     * 清理一些全屏参数
     */
    protected void clearFullscreenLayout() {
        // Returns at once while mFullAnimEnd is false, and nothing is reset then, not even
        // mIfCurrentIsFullscreen.
        if (!mFullAnimEnd) {
            return;
        }
        mIfCurrentIsFullscreen = false;
        int delay = 0;
        if (mOrientationUtils != null) {
            // The helper's return value becomes the wait before backToNormal. The helper is then
            // disabled and released and its reference dropped, so a second call skips this block
            // and keeps delay at 0.
            delay = mOrientationUtils.backToProtVideo();
            mOrientationUtils.setEnable(false);
            if (mOrientationUtils != null) {
                mOrientationUtils.releaseListener();
                mOrientationUtils = null;
            }
        }
        
        // Without the fullscreen animation the restore is immediate whatever the helper returned;
        // for example, a returned 500 becomes 0.
        if (!mShowFullAnimation) {
            delay = 0;
        }
    
        // Finds the fullscreen player by getFullId in the activity's content view and casts it to
        // MotorCoverVideo. It is a separate instance, so its own flag is cleared as well.
        final ViewGroup vp = (CommonUtil.scanForActivity(getContext()))
              .findViewById(Window.ID_ANDROID_CONTENT);
        final View oldF = vp.findViewById(getFullId());
        if (oldF != null) {
            MotorCoverVideo gsyVideoPlayer = (MotorCoverVideo) oldF;
            gsyVideoPlayer.mIfCurrentIsFullscreen = false;
        }
        // A delay of 0 restores synchronously. Otherwise backToNormal runs after that many
        // milliseconds through this view's message queue.
        if (delay == 0) {
            backToNormal();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToNormal();
                }
            }, delay);
        }
    
    }
    
    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Once the surface reports an update, the cover is hidden if it is still visible.
        if (mThumbImageViewLayout != null &&
              mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }
    
    @Override
    protected void setViewShowState(View view, int visibility) {
        // Requests to hide the cover through this path are dropped, so only the direct
        // setVisibility calls in the surface callbacks can hide it; requests to show it still
        // reach the base.
        if (view == mThumbImageViewLayout &&
              visibility != VISIBLE) {
            return;
        } else {
            super.setViewShowState(view, visibility);
        }
    }
    
    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // For render types other than TEXTURE the cover is hidden as soon as the surface exists.
        // With TEXTURE it waits for onSurfaceUpdated.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null &&
                  mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }
    /**
     * True after a tap or seek drag, and reset by changeUiToNormal. While it is false, the playing
     * and buffering states hide the bottom bar and start button.
     */
    protected boolean byStartedClick;
    
    @Override
    protected void onClickUiToggle() {
        // In fullscreen with the screen locked and locking enabled, a tap only shows the lock
        // button and does not count as a user click.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        byStartedClick = true;
        super.onClickUiToggle();
    }
    
    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        byStartedClick = false;
    }
    
    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        // Preparing always hides the bottom bar and start button, whatever byStartedClick holds.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }
    
    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Hides them only when no tap or seek has happened since the UI was last normal, so
        // controls the user brought up stay visible.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }
    
    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        // Same rule as in the buffering state.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
    }
    
    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Once prepared, the controls are hidden and only the bottom progress bar is shown, even
        // after a tap.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
    }
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A seek drag counts as a user click, so the controls stay up during playback.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }
}
