/*
 * Draws six stacked rows, top row first, each a bitmap chosen through array_Random and Gua_Img,
 * which callers fill before the view draws. If Gua_number_array is set, each row also gets a text
 * label built from that array and the row's position, and the bitmaps move right to leave room for
 * it. If it is null, only the bitmaps are drawn, on a canvas halved in scale around a pivot that
 * getDensity derives from the screen density.
 */
package tw.zenmevik.divination.Code.DrawView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DrawView_answer extends View {


    /**
     * Maps row position to image and label slot: entries 0 to 5 are read, and each must be a valid
     * index into Gua_Img (0 to 5) and into Gua_number_array.
     */
    public int[] array_Random =new int[8];

    public int[] Gua_Img = new int[6];
    /**
     * Each entry that is read must parse to 0 or 1, because it picks one of the two label values
     * in onDraw; null selects picture-only mode.
     */
    public String[] Gua_number_array = new String[8];
    public float multiple;
    public int dpi;

    public DrawView_answer(Context context)
    {
        super(context);
        dpi = getDensity(context);



    }


    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        String[] array_num= new String[]{"六","九"};

        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

        float density = getResources().getDisplayMetrics().density;
        int size_number = (int)(12*density);
        int size_digit = (int)(10*density);


        // y_word starts one digit height down so the first text baseline falls inside the view; it
        // and y_picture then grow by the same gap, keeping each label beside its bitmap.
        int x_word=0,y_word=size_digit;
        int y_picture =0;


       if(Gua_number_array==null)
       {
          // Halves the drawing around (dpi/2, dpi/2); e.g. density 3.0 gives dpi 280 and a pivot
          // of (140, 140).
          canvas.scale(1/(float)2,1/(float)2,dpi/2,dpi/2);
        }



        Paint paint = new Paint();
        paint.setTextSize(size_number);
        paint.setColor(Color.BLACK);



        // Lines are drawn from the top (index 5) down to the bottom (index 0)
        for (int a = 0; a <3*2; a++) {

            Bitmap img_picture=null;

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at the resource's own pixel size with no density scaling, so the row gap
            // below follows the file's height.
            options.inScaled=false;



                // Every row is decoded again on each draw; index 5 - a walks from the top row down
                // to row 0.
                img_picture = BitmapFactory.decodeResource(getResources(), Gua_Img[array_Random[5-a]], options);

                int width_picture = img_picture.getWidth();
                int height_picture = img_picture.getHeight();

            if(Gua_number_array==null)
            {
                canvas.drawBitmap(img_picture, x_word, y_picture,  null);
            }
            else {
                        String word_number=array_num[Integer.parseInt(Gua_number_array[array_Random[5 - a]])];
                        String word="";
                        // Rows 0 (bottom) and 5 (top) put their position mark before the value;
                        // the others put it after.
                        switch (5 - a) {
                            case 0:
                                word="初 "+word_number;
                                break;

                            case 1:
                                word=word_number+" 二";
                                break;

                            case 2:
                                word=word_number+" 三";
                                break;

                            case 3:
                                word=word_number+" 四";
                                break;

                            case 4:
                                word=word_number+" 五";
                                break;

                            case 5:
                                word="上 "+word_number;
                                break;

                    }

                canvas.drawText(word, x_word, y_word, paint);



                // Leaves a 27 dp column for the label, e.g. 54 px at density 2.0.
                float x_bmp=27*density;
                canvas.drawBitmap(img_picture, x_bmp, y_picture,  null);

            }


            // Rows sit one and a half bitmap heights apart with integer halving: a 41 px image
            // gives a gap of 41 + 20 = 61.
            int gap = height_picture+(height_picture/2);

             y_word+=gap;
             y_picture+=gap;

        }



    }

    /**
     * Buckets are checked from the highest down, so density 2.5 lands in the 2.0 bucket and yields
     * 190, and anything below 1.5 yields 100.
     */
    public int getDensity(Context context)
    {


       double density = context.getResources().getDisplayMetrics().density;
        int dpi =0;

        if (density >= 4.0) {
            dpi += 370;
        } else if (density >= 3.0) {
            dpi += 280;
        } else if (density >= 2.0) {
            dpi += 190;
        } else if (density >= 1.5) {
            dpi += 145;
        } else {
            dpi += 100;
        }
        return dpi;

    }


    /**
     * Adds 27 dp to a bucketed value; e.g. density 3.0 gives 81 + 300 = 381.
     */
    public int getDensityW(Context context)
    {


        float density = context.getResources().getDisplayMetrics().density;
        int x_word=(int)(27*density),x_picture =0;

        if (density >= 4.0) {
            x_picture += 400 ;
        } else if (density >= 3.0) {
            x_picture += 300 ;
        } else if (density >= 2.0) {
            x_picture += 200;
        } else if (density >= 1.5) {
            x_picture += 150 ;
        }else if (density >= 1.0) {
            x_picture += 100 ;
        }  else {
            x_picture += 100 ;
        }

        return x_word+x_picture;

    }

}
