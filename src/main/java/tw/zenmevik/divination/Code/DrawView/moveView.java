/*
 * Holds three draggable coin views and throws them. init reads the coin size from the first image.
 * init_money_view, which needs the layout's measured size, adds three coins near the center
 * showing the second image. play_Guaxiang scatters the coins, picks a random face 0 or 1 for each
 * and returns the faces as a string; arrange then lines them up in a column showing those stored
 * faces. array_ is the state shared between a throw and a later arrange.
 */
package tw.zenmevik.divination.Code.DrawView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import tw.zenmevik.divination.R;

public class moveView extends RelativeLayout {
    /**
     * The two faces, indexed by the 0 or 1 values kept in array_.
     */
    private final int[] money_Img ={R.drawable.zero,R.drawable.one};
    private int money_Height, money_Width;
    Context mycontext;
    int[] array_ =new int[3];
    int Screen_widthPixels_dividebytwo, Screen_heightPixels_dividebytwo;
    DrawView_money DrawView_money;

    public moveView(Context context) {
        super(context);
        init(context);

    }

    public moveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public moveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public moveView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);

    }

    public void init(Context context) {

        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        mycontext = context;
        // Starts as all 1s, matching the face init_money_view draws, so arrange before any throw
        // shows the same faces.
        array_ =new int[]{1,1,1};

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap img_picture = BitmapFactory.decodeResource(getResources(), money_Img[0], options);

        // The coin size comes from the first image alone and is used in the position math for both
        // faces.
        money_Height = img_picture.getHeight();
        money_Width = img_picture.getWidth();


    }

    public int[] get_array_() {
        return array_;
    }

    public int getScreen_widthPixels_dividebytwo() {
        return Screen_widthPixels_dividebytwo;
    }

    public int getScreen_heightPixels_dividebytwo() {
        return Screen_heightPixels_dividebytwo;
    }


    /**
     * Call only after layout: getWidth and getHeight return 0 before then, which would put the
     * coins around the origin.
     */
    public void init_money_view() {
        int money_X[] = new int[3];
        int money_Y[] = new int[3];

        int width = getWidth();
        int height = getHeight();
        Screen_widthPixels_dividebytwo = width/2;
        Screen_heightPixels_dividebytwo = height/2;

        // Offsets from the center with integer halving; e.g. a 120 px square coin and center (540,
        // 960) give x 450, 510, 480 and y 930, 930, 880.
        money_X[0] = Screen_widthPixels_dividebytwo-(money_Width/2+ (money_Width/2 / 2));
        money_X[1] = Screen_widthPixels_dividebytwo-(money_Width/2/2);
        money_X[2] = Screen_widthPixels_dividebytwo-(money_Width/2);

        money_Y[0] = Screen_heightPixels_dividebytwo-(money_Height/2 - (money_Height/2/2));
        money_Y[1] = Screen_heightPixels_dividebytwo-(money_Height/2 - (money_Height/2/2));
        money_Y[2] = Screen_heightPixels_dividebytwo-((money_Height/2)+(money_Height/2/3));


        for (int i = 0; i <= 2; i++) {

            add_3money_view(money_X[i], money_Y[i], money_Img[1], width, height);



        }


    }

    private void add_3money_view(final int position_x_, final int position_y_,int money_img,int Screen_widthPixels, int Screen_heightPixels) {
        // The field keeps only the most recently added coin; the others are reached through
        // getChildAt.
        DrawView_money=new DrawView_money(mycontext);
        DrawView_money.set_money_number_bitmap(money_img);
        DrawView_money.setX(position_x_);
        DrawView_money.setY(position_y_);
        DrawView_money.set_money_layout_width_height_Pixels(Screen_widthPixels,Screen_heightPixels);
        DrawView_money.invalidate();
        addView(DrawView_money);
    }

    public String play_Guaxiang() {
        String guaxiang="";

        // Expects no more than three children, since each child's face is written into one of
        // array_'s three slots.
        for (int i = 0; i < getChildCount(); i++) {

            // Random positions fall in the top-left quarter, from 0 up to half the layout's width
            // and height.
            int ran1 = (int) (Math.random() * Screen_widthPixels_dividebytwo);
            int ran2 = (int) (Math.random() * Screen_heightPixels_dividebytwo);
            int ran=(int)(Math.random()*2);

            // A throw of 1, 0, 1 returns "101".
            guaxiang+=String.valueOf(ran);
            array_[i] =ran;
            DrawView_money child_View = (DrawView_money)getChildAt(i);
            child_View.setX(ran1);
            child_View .setY(ran2);

            child_View.set_money_number_bitmap(money_Img[ran]);




        }
        return guaxiang;
    }

    public void arrange() {

        int money_X=Screen_widthPixels_dividebytwo-(money_Width/2) ;
        int money_Y[] = new int[3];

        // Stacks the coins one coin height apart in a centered column; with height 100 and center
        // y 500 they go to 450, 350 and 550, so child 1 is on top, then child 0, then child 2.
        money_Y[0] = Screen_heightPixels_dividebytwo-(money_Height/2);
        money_Y[1] = Screen_heightPixels_dividebytwo-(money_Height*2-(money_Height/2));
        money_Y[2] = Screen_heightPixels_dividebytwo+(money_Height/2);

        Log.e("money", String.valueOf(getChildCount()));
        for (int i = 0; i < getChildCount(); i++) {
            DrawView_money child_View = (DrawView_money)getChildAt(i);
            child_View.setX(money_X);
            child_View .setY(money_Y[i]);
            child_View.set_money_number_bitmap(money_Img[get_array_()[i]]);
        }
    }
}
