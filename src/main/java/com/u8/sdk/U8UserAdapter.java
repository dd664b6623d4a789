package com.u8.sdk;

import com.u8.sdk.impl.SimpleDefaultUserSubtype;

/**
 * Base of user plugins: every IUser method a plugin leaves out keeps the default's empty body.
 */
public abstract class U8UserAdapter extends SimpleDefaultUserSubtype {
}
