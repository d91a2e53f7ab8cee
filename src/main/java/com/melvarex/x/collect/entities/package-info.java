@Keep
package com.melvarex.x.collect.entities;

import android.support.annotation.Keep;
