// Stand-in for the LitePal ORM library's model base class (org.litepal.crud.LitePalSupport): save()
// stores the model's fields as a new row. Part of the LitePal stand-in; see org/litepal/LitePal.java.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    public boolean save() {
        return LitePal.insert(this);
    }
}
