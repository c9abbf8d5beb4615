package org.tvp.kirikiri2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Kirikiri2 engine's activity, which is not rebuilt here: it opens the data.xp3
 * that files/.preference/recentpath.xml names and shows its path, or the error.
 */
public class KR2Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        try {
            File recent = new File(getFilesDir(), ".preference/recentpath.xml");
            Matcher m = Pattern.compile("Path=\"([^\"]*)\"").matcher(new String(Files.readAllBytes(recent.toPath()), "UTF-8"));
            m.find();
            new FileInputStream(m.group(1)).close();
            view.setText(m.group(1));
        } catch (Exception e) {
            view.setText(e.toString());
        }
        setContentView(view);
    }
}
