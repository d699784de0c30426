/*
 * Declares an activity with no behaviour beyond BaseActivity's.
 */
package brisaro;

import config.BaseActivity;

public class SharePublicActivity extends BaseActivity {

}
