/*
 * Empty subclass of AppCompatActivity that adds no behaviour of its own.
 */
package speech.translate.text.traductor.voicetranslator.utils;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
