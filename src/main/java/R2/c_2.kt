package R2

/** The value MixedCallback's last kind hands on. */
class c_2(val value: Any?)
