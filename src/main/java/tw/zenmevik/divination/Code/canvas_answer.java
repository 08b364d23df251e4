/*
 * Draws the image of a six-line figure and looks up a name and a number for a six-digit binary
 * string. The constructor parses the serialized random array and uses sw to pick which image table
 * and which 0/1 digit table each random value indexes. alphaBackground then stacks six decoded
 * drawables from the top line (index 5) to the bottom one (index 0), leaving a wider gap after
 * index 3. Unless sw is "null", it also draws a text label to the left of each line. getGuaName
 * and getGuaNumber read the binary string with its first character as the lowest bit.
 */
package tw.zenmevik.divination.Code;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;

import tw.zenmevik.divination.R;

public class canvas_answer {

    Context thiscontext;
    /**
     * Indexed by a random value from 0 to 7 taken from array_Random; the digit at the same index
     * in Gua_number_ or Gua_number_variable picks that line's label word.
     */
    private int[] Gua_Img_ = {R.drawable.ic_000, R.drawable.ic_001, R.drawable.ic_001, R.drawable.ic_011, R.drawable.ic_001, R.drawable.ic_011, R.drawable.ic_011, R.drawable.ic_111,};
    private int[] Gua_Img_variable_ = {R.drawable.ic_111, R.drawable.ic_001, R.drawable.ic_001, R.drawable.ic_011, R.drawable.ic_001, R.drawable.ic_011, R.drawable.ic_011, R.drawable.ic_000};
    /**
     * Has only two entries, so with sw "null" every random value must be 0 or 1.
     */
    private int[] Gua_Img_null = {R.drawable.single_011, R.drawable.single_001};
    private int[] Gua_Img = new int[8];
    public String[] Gua_number_array = new String[8];
    private String[] Gua_number_ = {"0", "1", "1", "0", "1", "0", "0", "1",};
    private String[] Gua_number_variable = {"1", "1", "1", "0", "1", "0", "0", "0",};
    private int[] array_Random;
    Bitmap Mbitmap;
    public float multiple;
    private String this_sw;
    BitmapFactory.Options opts;

    public canvas_answer(Context Context, String sw, String arrayRandom) {
        thiscontext = Context;
        opts = new BitmapFactory.Options();
        // Decoding at the stored pixel size keeps the canvas sizes computed from b1 equal to the
        // sizes of the bitmaps drawn into it.
        opts.inScaled = false;
        this_sw = sw;
        array_Random = to_int_array(arrayRandom);
        // sw must be "+", "-" or "null". The first two also set the digit table used for labels,
        // while "null" draws images only and never reads Gua_number_array.
        if (sw.equals ("+")){
            Gua_number_array = Gua_number_;
            Gua_Img = Gua_Img_;
        }else if (sw.equals ("-")){
            Gua_number_array = Gua_number_variable;
            Gua_Img = Gua_Img_variable_;
        }else if ( sw.equals("null")) {
            Gua_Img = Gua_Img_null;
        }
    }

    public BitmapDrawable alphaBackground() {
        // The first line's bitmap sets the canvas size, so all six drawables are assumed to share
        // its width and height.
        Bitmap b1 = BitmapFactory.decodeResource(thiscontext.getResources(), Gua_Img[array_Random[0]], opts);
        // 12sp converted to pixels; at a density scale of 2 this is 24, so the label column is
        // 24*2+12 = 60 pixels wide.
        int fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, thiscontext.getResources().getDisplayMetrics());
        Bitmap bitmap;
        Canvas canvas=new Canvas();
        if (this_sw.equals("null")) {
            // Six rows, each of height h plus an h/2 gap; for example h = 20 gives (20+10)*6 =
            // 180.
            bitmap = Bitmap.createBitmap(b1.getWidth(), (b1.getHeight()+b1.getHeight()/2)*6, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
        }else {
            //預留文字空間
            bitmap = Bitmap.createBitmap((b1.getWidth() + fontSize*2+fontSize/2), (b1.getHeight()+b1.getHeight()/2)*6+b1.getHeight()/6, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
        }


        Paint Mpaint = new Paint();
        Mpaint.setTextSize(fontSize);//字體大小
        Mpaint.setColor(Color.BLACK);//字體顏色
        Paint.FontMetrics fm = Mpaint.getFontMetrics();
        // 計算文字高度
        float fontHeight = fm.bottom - fm.top;
        // Measured from a row's top, -(bottom+top)/2 centres the text box on 0, and adding h/2
        // centres the label on the middle of that row's bitmap.
        float baseline = -fm.bottom + fontHeight / 2;
        float layout_height = (b1.getHeight()/2);

        float drawText_y = baseline + layout_height;
        int y=0;
        // Draws from the top line (i = 5) downward, so y grows as i falls; drawText_y moves by the
        // same steps so each label stays centred on its line.
        for (int i = 5; i >= 0; i--) {
            Bitmap b = BitmapFactory.decodeResource(thiscontext.getResources(), Gua_Img[array_Random[i]], opts);
            int bitmap_width=b.getWidth();
            int bitmap_height = b.getHeight();
            if (this_sw.equals("null")) {
                canvas.drawBitmap(b,0,y,null);
            }else {
                // The 0/1 digit picks 六 or 九. i picks the position word, which goes before the
                // digit word for the top and bottom lines and after it for the other four.
                int item = Integer.parseInt(Gua_number_array[array_Random[i]]);
                String[] item_String = new String[]{"六", "九" };
                String gua_item=item_String[item];
                String text = null;
                switch (i) {
                    case 5:
                        text = "上 " + gua_item;
                        break;
                    case 4:
                        text = gua_item + " 五";
                        break;
                    case 3:
                        text = gua_item + " 四";
                        break;
                    case 2:
                        text = gua_item + " 三";
                        break;
                    case 1:
                        text = gua_item + " 二";
                        break;
                    case 0:
                        text = "初 " + gua_item;
                        break;
                }
                Log.e("drawText_y", String.valueOf(drawText_y));
                canvas.drawText(text, 0, drawText_y, Mpaint);
                //不量得距離所以這邊乘的的數字要再用配的
                int bitmap_x = fontSize*2+fontSize/2;
                canvas.drawBitmap(b,bitmap_x,y,null);
            }
            // Advancing 2h after i = 3 instead of 1.5h splits the lines into two groups of three.
            // For h = 20 the tops fall at 0, 30, 60, 100, 130 and 160, and the last line ends at
            // 180, inside the 183-high canvas.
            if (i == 3) {
                drawText_y = drawText_y + (bitmap_height + bitmap_height);
                y = y + bitmap_height + bitmap_height;
            } else {
                drawText_y = drawText_y + (bitmap_height + bitmap_height / 2);
                y = y + bitmap_height + bitmap_height / 2;
            }
        }
        return new BitmapDrawable(thiscontext.getResources(), bitmap);
    }

    public String getGuaName(String array) {
        String[] data_Name = new String[]{"坤為地", "地雷復", "地水師", "地澤臨", "地山謙", "地火明夷", "地風升", "地天泰", "雷地豫", "震為雷", "雷水解", "雷澤歸妹", "雷山小過", "雷火豐", "雷風恆", "雷天大壯", "水地比", "水雷屯", "坎為水", "水澤節", "水山蹇", "水火既濟", "水風井", "水天需", "澤地萃", "澤雷隨", "澤水困", "兌為澤", "澤山咸", "澤火革", "澤風大過", "澤天夬", "山地剝", "山雷頤", "山水蒙", "山澤損", "艮為山", "山火賁", "山風蠱", "山天大畜", "火地晉", "火雷噬嗑", "火水未濟", "火澤睽", "火山旅", "離為火", "火風鼎", "火天大有", "風地觀", "風雷益", "風水渙", "風澤中孚", "風山漸", "風火家人", "巽為風", "風天小畜", "天地否", "天雷無妄", "天水訟", "天澤履", "天山遯", "天火同人", "天風姤", "乾為天"};
        // Reverses the string before parsing it as base 2, so the first character is the lowest
        // bit: "110000" becomes "000011", which is index 3. Non-binary characters make parseInt
        // throw.
        return data_Name[Integer.parseInt(new StringBuilder(array).reverse().toString(), 2)];
    }

    public String getGuaNumber(String array) {
        // Uses the same indexing as getGuaName, so for a given string both methods read the same
        // position in their tables.
        String[] data_number = new String[]{"2", "24", "7", "19", "15", "36", "46", "11", "16", "51", "40", "54", "62", "55", "32", "34", "8", "3", "29", "60", "39", "63", "48", "5", "45", "17", "47", "58", "31", "49", "28", "43", "23", "27", "4", "41", "52", "22", "18", "26", "35", "21", "64", "38", "56", "30", "50", "14", "20", "42", "59", "61", "53", "37", "57", "9", "12", "25", "6", "10", "33", "13", "44", "1"};
        return data_number[Integer.parseInt(new StringBuilder(array).reverse().toString(), 2)];
    }

    /**
     * Accepts a bracketed, comma-separated list such as "[1, 0, 7, 3, 2, 5]"; the regex strips
     * whitespace and brackets, leaving "1,0,7,3,2,5". Fewer than six values leave the remaining
     * slots 0, and more than six overflow the fixed array and throw.
     */
    public int[] to_int_array(String Array) {
        int[] iarray;
        String arrayRandom = Array.replaceAll("(?:\\s+|\\[|\\])", "");
        String[] sArray = arrayRandom.split(",");
        iarray = new int[6];
        for (int i = 0; i < sArray.length; i++) {
            iarray[i] = Integer.parseInt(sArray[i]);
        }
        return iarray;
    }
}
