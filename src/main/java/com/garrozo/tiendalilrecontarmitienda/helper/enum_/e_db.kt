/*
 * Declares nine enum constants, each usable by its name or ordinal.
 */
package com.garrozo.tiendalilrecontarmitienda.helper.enum_

enum class e_db {
    list,
    article,
    description,
    code,
    q1,
    q2,
    img,
    info,
    date
    }
