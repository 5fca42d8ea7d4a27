package net.calronix.lazy.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAsset(String name) {
        StringBuilder text = new StringBuilder();

        try {
            // Requires ObservableStore.init to have run. The stream is never closed.
            InputStream is = ObservableStore.getConfig().getAssets().open(name);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                // Removes // comments to end of line. A "//" inside a string value, such as a URL,
                // is cut too.
                line = line.replaceAll("//.*?$", "");
                // Lines are joined without newlines, so a line comment that went unremoved would
                // swallow the rest of the text.
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        text = new StringBuilder(text.toString().replaceAll("/[*](.*?)[*]/", ""));

        return text.toString();
    }
}
