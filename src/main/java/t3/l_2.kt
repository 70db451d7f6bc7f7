/*
 * A single-method callback d taking two c_2 values, so lambdas can implement it.
 */
package t3

import R2.c_2

fun interface l_2 {
    fun d(first: c_2, second: c_2)
}
