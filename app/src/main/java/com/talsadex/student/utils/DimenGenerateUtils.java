/*
 * Build-time generator that reads the base values/dimens.xml, scales every dimension from a
 * 375-wide design to twelve smallest-width buckets from 320 to 720, and writes each set to its
 * values-swNNNdp folder. gen reads the base file line by line into twelve parallel builders,
 * px2dip computes each scaled number, and writeFile creates the folder and overwrites the file.
 * All paths are relative to the working directory, so main must run from the project root.
 */
package com.talsadex.student.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;

public class DimenGenerateUtils {

    /**
     * Width of the design that the base dimens.xml values come from; px2dip divides by it, so a
     * value equal to it becomes the bucket width itself.
     */
    private static final int designWidth = 375;

    public static void gen() {
        String path = "./app/src/main/res/values/dimens.xml";
        File file = new File(path);
        BufferedReader reader = null;
        // One builder per output bucket; each receives the same lines in the same order, differing
        // only in the scaled numbers.
        StringBuilder sb320 = new StringBuilder();
        StringBuilder sb360 = new StringBuilder();
        StringBuilder sb384 = new StringBuilder();
        StringBuilder sb392 = new StringBuilder();
        StringBuilder sb400 = new StringBuilder();
        StringBuilder sb410 = new StringBuilder();
        StringBuilder sb420 = new StringBuilder();
        StringBuilder sb440 = new StringBuilder();
        StringBuilder sb480 = new StringBuilder();
        StringBuilder sb490 = new StringBuilder();
        StringBuilder sb600 = new StringBuilder();
        StringBuilder sb720 = new StringBuilder();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString;
            while ((tempString = reader.readLine()) != null) {
                // Assumes one dimen per line, with a two-character unit such as dp or sp. Example:
                // <dimen name="a">20.0dp</dimen>. Here prefix is the text up to the first '>',
                // value is "20.0", and suffix is "dp</dimen>".
                if (tempString.contains("</dimen>")) {
                    String prefix = tempString.substring(0, tempString.indexOf(">") + 1);
                    String suffix = tempString.substring(tempString.lastIndexOf("<") - 2);
                    String value = tempString.substring(tempString.indexOf(">") + 1, tempString.indexOf("</dimen>") - 2);
                    // A value that is not a number throws NumberFormatException, which the
                    // IOException catch does not handle, so gen stops and writes nothing.
                    float num = Float.parseFloat(value);
                    // Example: 20.0 at width 320 gives 20 / 375 * 320 = 17.0666…, rounded to
                    // 17.07, producing 17.07dp; a line break follows each converted line.
                    sb320.append(prefix).append(px2dip(num, 320)).append(suffix).append("\r\n");
                    sb360.append(prefix).append(px2dip(num, 360)).append(suffix).append("\r\n");
                    sb384.append(prefix).append(px2dip(num, 384)).append(suffix).append("\r\n");
                    sb392.append(prefix).append(px2dip(num, 392)).append(suffix).append("\r\n");
                    sb400.append(prefix).append(px2dip(num, 400)).append(suffix).append("\r\n");
                    sb410.append(prefix).append(px2dip(num, 410)).append(suffix).append("\r\n");
                    sb420.append(prefix).append(px2dip(num, 420)).append(suffix).append("\r\n");
                    sb440.append(prefix).append(px2dip(num, 440)).append(suffix).append("\r\n");
                    sb480.append(prefix).append(px2dip(num, 480)).append(suffix).append("\r\n");
                    sb490.append(prefix).append(px2dip(num, 490)).append(suffix).append("\r\n");
                    sb600.append(prefix).append(px2dip(num, 600)).append(suffix).append("\r\n");
                    sb720.append(prefix).append(px2dip(num, 720)).append(suffix).append("\r\n");
                } else {
                    // Other lines are copied unchanged into every builder, without the line break
                    // that converted lines get.
                    sb320.append(tempString).append("");
                    sb360.append(tempString).append("");
                    sb384.append(tempString).append("");
                    sb392.append(tempString).append("");
                    sb400.append(tempString).append("");
                    sb410.append(tempString).append("");
                    sb420.append(tempString).append("");
                    sb440.append(tempString).append("");
                    sb480.append(tempString).append("");
                    sb490.append(tempString).append("");
                    sb600.append(tempString).append("");
                    sb720.append(tempString).append("");
                }
            }
            reader.close();

            // Android picks the values-swNNNdp folder with the largest width not above the
            // device's smallest width, so each builder goes to the folder matching the width it
            // was scaled for.
            writeFile("./app/src/main/res/values-sw320dp/dimens.xml", sb320.toString());
            writeFile("./app/src/main/res/values-sw360dp/dimens.xml", sb360.toString());
            writeFile("./app/src/main/res/values-sw384dp/dimens.xml", sb384.toString());
            writeFile("./app/src/main/res/values-sw392dp/dimens.xml", sb392.toString());
            writeFile("./app/src/main/res/values-sw400dp/dimens.xml", sb400.toString());
            writeFile("./app/src/main/res/values-sw410dp/dimens.xml", sb410.toString());
            writeFile("./app/src/main/res/values-sw420dp/dimens.xml", sb420.toString());
            writeFile("./app/src/main/res/values-sw440dp/dimens.xml", sb440.toString());
            writeFile("./app/src/main/res/values-sw480dp/dimens.xml", sb480.toString());
            writeFile("./app/src/main/res/values-sw490dp/dimens.xml", sb490.toString());
            writeFile("./app/src/main/res/values-sw600dp/dimens.xml", sb600.toString());
            writeFile("./app/src/main/res/values-sw720dp/dimens.xml", sb720.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the parent directory named by everything before the last '/', then replaces the file
     * with the given text plus a trailing line separator; a path without '/' throws
     * StringIndexOutOfBoundsException.
     */
    public static void writeFile(String filePath, String sets) {
        PrintWriter pout = null;
        try {
            File file = new File(filePath.substring(0, filePath.lastIndexOf("/")));
            if (!file.exists()) {
                file.mkdirs();
            }
            pout = new PrintWriter(new BufferedWriter(new FileWriter(filePath)));
            pout.println(sets);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing flushes the buffered writer; without it the text could stay in the buffer and
        // the file be left empty.
        if (pout != null) {
            pout.close();
        }
    }

    /**
     * Scales linearly from the design width to sw and rounds half up to two decimals, so 20 at 360
     * gives 20 / 375 * 360 = 19.2; the division runs in float before BigDecimal sees it.
     */
    public static float px2dip(float pxValue, int sw) {
        BigDecimal b = new BigDecimal((pxValue) / designWidth * sw);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static void main(String[] args) {
        gen();
    }

}
