/*
 * Shows one bitmap that the user can drag inside a rectangle of given size. A touch-down vibrates
 * briefly and records the offset between the view's position and the finger. Each move then places
 * the view at the finger plus that offset, clamped to the bounds set by
 * set_money_layout_width_height_Pixels. Drawing decodes the image whose resource id was last set
 * and resizes the view's layout params to match it.
 */
package tw.zenmevik.divination.Code.DrawView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DrawView_money extends View {

    /**
     * Shared decode options; inScaled false keeps the bitmap at its file pixel size, which in turn
     * becomes the view's size.
     */
    private final BitmapFactory.Options opts = new BitmapFactory.Options();
    Vibrator vibrator;
    private float deltaX_, deltaY_;
    private int img_number;
    /**
     * Size of the area the view may be dragged within; both stay 0 until the setter is called.
     */
    private int money_layout_widthPixels,money_layout_heightPixels;

    public DrawView_money(Context context) {
        super(context);
        opts.inScaled=false;
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                vibrator.vibrate(60);
                // Offset from finger to view origin, e.g. view x 200 and finger raw x 250 give
                // -50, so moving the finger to 300 puts the view at 250 and the grab point does
                // not jump.
                deltaX_ = this.getX() - event.getRawX();
                deltaY_ = this.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
            case MotionEvent.ACTION_MOVE: {
                float  new_y = event.getRawY() + deltaY_;
                float new_x = event.getRawX() + deltaX_;
                // Largest position that keeps the whole view inside, e.g. a bound of 1080 minus a
                // 100 px wide view gives 980.
                int max_x=money_layout_widthPixels-this.getWidth();
                int max_y=money_layout_heightPixels-this.getHeight();

                // Corner cases are tested before single-edge ones so both axes get clamped
                // together; each axis ends between 1 and its max, e.g. new_x 1000 and new_y 50
                // with max_x 980 give (980, 50).
                if (new_x < 1 && new_y < 1) {
                    this.setY(1);
                    this.setX(1);
                } else if (new_x > max_x && new_y > max_y) {

                    this.setY(max_y);
                    this.setX(max_x);
                } else if (new_x < 1 && new_y > max_y) {
                    this.setY(max_y);
                    this.setX(1);
                } else if (new_x > max_x && new_y < 1) {
                    this.setY(1);
                    this.setX(max_x);

                } else if (new_x < 1) {
                    this.setY(new_y);
                    this.setX(1);
                } else if (new_y < 1) {
                    this.setY(1);
                    this.setX(new_x);
                } else if (new_x > max_x) {
                    this.setY(new_y);
                    this.setX(max_x);
                } else if (new_y > max_y) {
                    this.setY(max_y);
                    this.setX(new_x);
                } else {
                    this.setY(new_y);
                    this.setX(new_x);

                }
            }
            break;
        }
        // Returning true claims the gesture, so this view keeps receiving the move and up events
        // that follow a down.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public void set_money_layout_width_height_Pixels(int money_layout_widthPixels,int money_layout_heightPixels) {

        this.money_layout_widthPixels=money_layout_widthPixels;
        this.money_layout_heightPixels=money_layout_heightPixels;
    }


    public void set_money_number_bitmap(int number) {
        img_number = number;
        // invalidate leads to onDraw, which decodes the newly set resource.
        invalidate();
    }

    public int get_money_number_bitmap() {
        return img_number;
    }

    public Bitmap get_money_bitmap(){
        // Decoded anew on every call, and onDraw calls this on every draw.
        Bitmap picture = BitmapFactory.decodeResource(getResources(), get_money_number_bitmap(),opts);
        // Resizes the view to the picture, which is the size the drag bounds subtract. Only a new
        // size sets the params, since that asks for another layout and draw.
        if (getLayoutParams().width != picture.getWidth() || getLayoutParams().height != picture.getHeight()) {
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(picture.getWidth(),picture.getHeight());
            this.setLayoutParams(params);
        }
        return picture;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(get_money_bitmap(), 0, 0, null);
    }
}
