// Stand-in for the support library's compat activity under its shrunk name e: the same as AppCompatActivity.
package android.support.v7.app;

public class e extends AppCompatActivity {
}
