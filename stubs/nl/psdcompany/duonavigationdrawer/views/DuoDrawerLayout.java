// Stand-in for the duo-navigation-drawer library's DuoDrawerLayout, which no registry serves: hands
// on to androidx DrawerLayout, with the drawer on the start side.
package nl.psdcompany.duonavigationdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class DuoDrawerLayout extends DrawerLayout {
    public DuoDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void closeDrawer() {
        closeDrawer(GravityCompat.START);
    }
}
