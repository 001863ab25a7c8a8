/*
 * Reads a raw resource as text with its line breaks removed; for example, the two lines a{ and }
 * come back as a{}.
 */
package com.galralin.smartmessenger.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RawResourceReader {
    public static String readRawResource(Context context, int resId) {
        BufferedReader inputReader = null;

        inputReader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId)));

        String line;
        StringBuilder buffer = new StringBuilder();
        try {
            while ((line = inputReader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException ie) {
            // A read failure returns a single space instead of partial text, and the finally block
            // still closes the reader.
            return " ";
        } finally {
            try {
                inputReader.close();
            } catch (IOException ie) {
            }
        }
        return buffer.toString();
    }
}
