/*
 * Declares an empty DialogHelper class with no members.
 */
package com.garrozo.tiendalilrecontarmitienda.helper

class DialogHelper
