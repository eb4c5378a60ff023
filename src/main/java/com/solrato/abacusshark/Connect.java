/*
 * Fetches a list of ad image and link pairs from a web endpoint. getListAds wraps the request in a
 * JSON array, XOR-scrambles it with a fresh random key and posts it through getDataWithPOST, which
 * runs the HTTP call on a worker thread and blocks until that thread finishes. The reply is read
 * as a JSON array holding scrambled data at index 0 and its key at index 1, and xor_decrypt
 * reverses it before the status and ad entries are read. The context and the last parsed array are
 * static fields, so every caller shares them.
 */
package com.solrato.abacusshark;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connect {
    /**
     * Base URL that getListAds appends the script name to.
     */
    public static String host = "https://studio.example/api/";
    /**
     * Set by MainActivity at startup and handed back by getContext.
     */
    static Context context;
    /**
     * Replaced by each getDataWithPOST call with the array from its most recent response.
     */
    static JSONArray jsonarr = new JSONArray();

    public static void setContext(Context context){
        Connect.context = context;
    }

    public static Context getContext(){
        return context;
    }

    /**
     * Builds a form-urlencoded body by pairing parameter[i] with value[i], so value must be at
     * least as long as parameter or an index exception is thrown. Example: {"json","k"} with {"a
     * b","x"} gives "json=a+b&k=x".
     */
    private static String getQuery(String[] parameter, String[] value) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < parameter.length; i++) {
            // The flag keeps the '&' separator off the first pair.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(parameter[i], "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value[i], "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Posts the encoded parameters to url and parses the response body as a JSON array. The
     * network I/O runs on a new thread, but the caller waits on join, so this method still blocks
     * for the whole request. A body that is not a JSON array, including the "exc" marker set on
     * any exception, is wrapped as a one-element array holding the raw text.
     */
    public static JSONArray getDataWithPOST(final String url, final String[] parameter, final String[] value) {
        // Shared between the worker and the caller; join runs before it is read, which makes the
        // worker's append visible.
        final StringBuilder res = new StringBuilder();
        Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
            URL url2 ;
            HttpURLConnection connection = null;
            // Keeps this initial value only if the connection returns a null input stream.
            String result = "0";
            try {
                //Connect
                url2 = new URL(url);
                connection = (HttpURLConnection) url2.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Only the connect step is bounded; no read timeout is set.
                connection.setConnectTimeout(3000);

                //Create data to send
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body must be written before getInputStream, which sends the request and
                // waits for the response.
                writer.write(getQuery(parameter,value));
                writer.flush();
                writer.close();
                connection.connect();
                InputStream in = connection.getInputStream();
                if (in != null) {
                    result = Connect.deobfuscate(new int[]{}, new int[]{});
                    BufferedInputStream bis = new BufferedInputStream(in);
                    byte[] buffer = new byte[1024];
                    //read content
                    int buff = 0;
                    while ((buff = bis.read(buffer)) != -1) {
                        result = result + new String(buffer, 0, buff, "UTF-8");
                    }
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // getListAds compares element 0 against this marker to detect a failed request.
                result = "exc";
                System.out.println("PRINT EXC");
            } finally {
                // Runs on both success and failure, so the connection is released either way.
                if (connection != null) connection.disconnect();
            }
            res.append(result);
        }
    });
    t.start(); // spawn thread
        try {
            // If interrupted, the method goes on with whatever the worker has appended so far,
            // possibly nothing.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            jsonarr = new JSONArray(res.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Example: a body of "exc" becomes the array ["exc"].
            jsonarr = new JSONArray().put(res.toString());
        }
        return jsonarr;
    }

    /**
     * Returns 2*nAds strings laid out as image, link, image, link. Slots the reply does not fill
     * stay empty strings, so the array always has its full length. Example: nAds 2 with one ad
     * returned gives {image, link, "", ""}. If the reply lists more ads than nAds, the write runs
     * past the end and throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static String[] getListAds(String apikey, int nAds) {
        String[] result = new String[nAds*2];
        for (int j = 0; j < result.length; j++) {
            result[j] = "";
        }

        String executor = host + "getAds.php";
        System.out.println("PRINT HOST " + executor);
        JSONArray input = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("apikey", apikey);
            json.put("nAds",nAds);
            input.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new 25-character key is made for each request and travels with the data as parameter
        // k.
        String key = Connect.randomString(25);
        String data = Connect.xor_encrypt(input.toString(), key);
        JSONArray json_array = getDataWithPOST(executor, new String[]{"json", "k"}, new String[]{data, key});
        System.out.println("PRINT OUTPUT GETLISTADS " + json_array.toString());
        try {
            // An empty array makes get(0) throw, which the outer catch absorbs, leaving the result
            // blank.
            if(!json_array.get(0).equals("exc")) {
                try {
                    // The reply carries its own key at index 1 and the scrambled payload at index
                    // 0.
                    String key2 = json_array.getString(1);
                    String data2 = json_array.getString(0);
                    data2 = Connect.xor_decrypt(data2, key2);
                    JSONArray json2 = new JSONArray(data2);
                    // The decrypted payload is an array whose element 0 is a status; only status 1
                    // leads to ads, read from element 1 as objects with image and link fields. A
                    // failed get stops parsing, but ads already copied stay in result.
                    int status = json2.getInt(0);

                    // Status 0 leaves every slot blank.
                    if(status == 0)
                    {
                        //Masalah
                    }
                    else if(status == 1)
                    {
                        JSONArray wOut = json2.getJSONArray(1);
                        if(wOut.length() > 0)
                        {
                            for (int i = 0; i < wOut.length(); i++) {
                                JSONObject ticket = wOut.getJSONObject(i);
                                String imageLink = ticket.getString("image");
                                String linkApp = ticket.getString("link");
                                result[i*2] = imageLink;
                                result[i*2+1] = linkApp;
                                System.out.println("PRINT ADS " + imageLink + " dan " + linkApp);
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //Deobfuscate string in java
    public static String deobfuscate(int[] array, int[] decode_key) {
        byte[] result = new byte[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = (byte) (array[i] >>> decode_key[i]);
        }
        return new String(result);
    }
    /**
     * Base64-encodes the UTF-8 text, XORs each Base64 character with the key cycled by position,
     * then Base64-encodes the UTF-8 bytes of that result; xor_decrypt_2 undoes these steps in
     * reverse. An empty key makes the modulo throw ArithmeticException, which is not caught here.
     */
    public static String xor_encrypt_2(String text, String key) {
        if(text == null || key == null) return null;

        byte[] textBytes = new byte[0];
        try {
            textBytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        text = Base64.encodeToString(textBytes, Base64.NO_WRAP);
        char[] key_char = key.toCharArray();
        char[] text_char = text.toCharArray();
        int x = 0;
        int steps = (text_char.length);
        int leng = key_char.length;
        char[] output_char = new char[text_char.length];
        for (int i = 0; i < steps; i++)
        {
            // Example: with key "AB", characters 0, 2 and 4 use 'A', and 1, 3 and 5 use 'B'.
            output_char[i] = (char)(text_char[i] ^ key_char[x++ % leng]);
        }
        byte[] outputBytes = new byte[0];
        try {
            outputBytes = new String(output_char).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = Base64.encodeToString(outputBytes, Base64.NO_WRAP);
        return result;
    }

    /**
     * XORs each UTF-16 char of text with key[i % key length], then Base64-encodes the bytes of the
     * result in the platform default charset. Because XOR is its own inverse, xor_decrypt restores
     * the text when it decodes with the same charset. Returns null on null input or on any
     * exception, including the division by zero an empty key causes.
     */
    public static String xor_encrypt(String text, String key) {
        if(text == null || key == null) return null;

        try {
            char[] key_char = key.toCharArray();
            char[] text_char = text.toCharArray();
            int leng = text_char.length;
            int leng2 = key_char.length;
            char[] output_char = new char[leng];
            for (int i = 0; i < leng; i++) {
                output_char[i] = (char) (text_char[i] ^ key_char[i % leng2]);
            }
            String result = new String(output_char);
            result = Base64.encodeToString(result.getBytes(), Base64.NO_WRAP);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses xor_encrypt_2 by Base64-decoding, XORing with the cycled key and Base64-decoding
     * again; returns null on any failure.
     */
    public static String xor_decrypt_2(String text, String key) {
        if(text == null || key == null) return null;

        try {
            text = new String(Base64.decode(text, Base64.NO_WRAP));

            char[] key_char = key.toCharArray();
            char[] text_char = text.toCharArray();
            int leng = text_char.length;
            int leng2 = key_char.length;
            char[] output_char = new char[leng];
            for (int i = 0; i < leng; i++) {
                output_char[i] = (char) (text_char[i] ^ key_char[i % leng2]);
            }
            // This second decode removes the inner Base64 layer that was added before the XOR.
            String result = new String(Base64.decode(new String(output_char), Base64.NO_WRAP));
            return result;
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Inverse of xor_encrypt: it decodes the Base64 with the default charset and XORs each char
     * with the cycled key. Malformed Base64, an empty key or any other failure yields null.
     */
    public static String xor_decrypt(String text, String key) {
        if(text == null || key == null) return null;

        try {
            text = new String(Base64.decode(text, Base64.NO_WRAP));

            char[] key_char = key.toCharArray();
            char[] text_char = text.toCharArray();
            int leng = text_char.length;
            int leng2 = key_char.length;
            char[] output_char = new char[leng];
            for (int i = 0; i < leng; i++) {
                output_char[i] = (char) (text_char[i] ^ key_char[i % leng2]);
            }
            String result = new String(output_char);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a string whose characters are all distinct, each drawn from 44 codes. Because no
     * character can repeat, a length above 44 keeps the inner loop from ever ending. Example:
     * length 25 needs 25 distinct picks out of 44.
     */
    public static String randomString(int length) {
        Random rand = new SecureRandom();

        char ascii;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // distinct characters only
            do{
                // nextInt(44) yields 0 to 43, so codes run from '0' (48) to '[' (91).
                ascii = (char) (rand.nextInt(44) + 48);
            }while(sb.indexOf(""+ascii) > -1);
            sb.append(ascii);
        }
        return sb.toString();
    }
}
