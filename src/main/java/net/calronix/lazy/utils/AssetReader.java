package net.calronix.lazy.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(String name) {
        StringBuilder text = new StringBuilder();

        // Requires ObservableStore.init to have run.
        try (InputStream is = ObservableStore.getConfig().getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Removes // comments to end of line; a "//" inside a string value, such as a URL,
                // is kept.
                line = line.replaceAll("^((?:[^\"/]++|\"(?:[^\"\\\\]++|\\\\.)*+\"|/(?!/))*+)//.*$", "$1");
                // Lines are joined without newlines, so a line comment that went unremoved would
                // swallow the rest of the text.
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        text = new StringBuilder(text.toString().replaceAll("/[*](.*?)[*]/", ""));

        return text.toString();
    }
}
