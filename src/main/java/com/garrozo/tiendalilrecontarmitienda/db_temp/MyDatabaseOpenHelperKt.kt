package com.garrozo.tiendalilrecontarmitienda.db_temp

import android.content.Context

// Access property for Context
val Context.database: MyDatabaseOpenHelper
    get() = MyDatabaseOpenHelper.getInstance(this)
