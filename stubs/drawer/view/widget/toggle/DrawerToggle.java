// Stand-in for the duo-navigation-drawer library's DrawerToggle, which no registry serves: hands on
// to androidx ActionBarDrawerToggle.
package drawer.view.widget.toggle;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class DrawerToggle extends ActionBarDrawerToggle {
    public DrawerToggle(Activity activity, DuoDrawerLayout drawerLayout, Toolbar toolbar,
                        int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
