/*
 * An image view that shows one bitmap, or a list of bitmaps, as a looping AnimationDrawable set as
 * its background. setBitmapImage builds and starts the animation. Detaching stops it and drops the
 * bitmap drawables, and reattaching restarts the animation that is kept. The RemoteView annotation
 * lets the view be inflated inside RemoteViews.
 */
package com.pritabex.dartnbiot.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

@RemoteViews.RemoteView
public class AnimatedImageView extends AppCompatImageView
{
   private BitmapDrawable singleFrameDrawable;
   private BitmapDrawable spareDrawable1;
   private BitmapDrawable spareDrawable2;
   private AnimationDrawable animationDrawable;
   /**
    * Time per frame in milliseconds. With three bitmaps, one loop lasts 1500 ms.
    */
   private int frameDuration = 500;
   private boolean attached;

   public AnimatedImageView(Context context) {
      super(context);
   }

   public AnimatedImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

    @Override
    protected void finalize() throws Throwable {
       clearAnimation();
       super.finalize();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Detaching stops the animation, so it has to be started again here or a reattached view
        // would stay frozen.
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        if (animationDrawable != null) {
            animationDrawable.stop();
        }

        // Only the references held in these fields are dropped. animationDrawable still holds its
        // frames, so the view can resume after being reattached.
        if (singleFrameDrawable != null) {
            singleFrameDrawable = null;
        }

        if (spareDrawable1 != null) {
            spareDrawable1 = null;
        }

        if (spareDrawable2 != null) {
            spareDrawable2 = null;
        }
    }

   public void setBitmapImage(Bitmap bitmapImage) {
      // A single bitmap is wrapped as a one-frame animation, so both setters go through the same
      // AnimationDrawable path.
      this.singleFrameDrawable = new BitmapDrawable(this.getResources(), bitmapImage);
      this.animationDrawable = new AnimationDrawable();
      this.animationDrawable.addFrame(this.singleFrameDrawable, this.frameDuration);
      this.setBackgroundDrawable(this.animationDrawable);
      // Not one-shot, so the frames loop for as long as the animation runs.
      this.animationDrawable.setOneShot(false);
      this.animationDrawable.start();

   }

   public void setBitmapImage(ArrayList<Bitmap> bitmapImageList) {
      this.animationDrawable = new AnimationDrawable();
      int imageListSize = bitmapImageList.size();
      // With an empty list, animationDrawable is replaced by an empty drawable but is not set as
      // the background or started. The previous background stays in place.
      if(imageListSize != 0){
         BitmapDrawable frameDrawable;
         for(int i = 0; i < imageListSize; i++){
            frameDrawable = new BitmapDrawable(this.getResources(),
                    bitmapImageList.get(i));
            this.animationDrawable.addFrame(frameDrawable, this.frameDuration);
         }
         this.setBackgroundDrawable(this.animationDrawable);
         this.animationDrawable.setOneShot(false);
         this.animationDrawable.start();
      }
   }
}
