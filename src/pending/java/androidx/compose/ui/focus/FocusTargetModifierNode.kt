/*
 * Keeps one focus state in k, starting Inactive, and reacts to two hooks: r re-runs c0 and calls
 * w0.c_2.b when a0 reads a different state afterward, while N, by state, calls focusOwner.m(true),
 * runs d0 then resets to Inactive, or just runs d0. c0 reads the properties from Y, but only in
 * Active or Captured. d0 and Y share one walk: from node.I() along I() inside a layout node, then
 * on to layoutNode.k0() and its h0().o().
 */
package androidx.compose.ui.focus

import n1.a1_2
import n1.d0_2
import n1.p0_2
import n1.x0_2
import n1.z0_2

internal class FocusTargetModifierNode : t0.g_2.c_2(), z0_2, m1.h_2 {
    /**
     * a0 and b0 both return this. e0 replaces it, and so does N on the ActiveParent path.
     */
    private var k: w0.m_2 = w0.m_2.Inactive

    fun a0(): w0.l_2 {
        return k
    }

    fun b0(): w0.m_2 {
        return k
    }

    fun e0(k: w0.m_2) {
        this.k = k
    }

    fun Z(): l1.c_2 {
        return a(l1.d_2.a())
    }

    override fun r() {
        val previousFocusState = a0()
        c0()

        // The state is read once before c0 and once after, so w0.c_2.b runs only when the two
        // reads differ.
        if (previousFocusState != a0()) {
            w0.c_2.b(this)
        }
    }

    fun c0() {
        val oldFocusState = a0()
        if (oldFocusState == w0.m_2.Active ||
            oldFocusState == w0.m_2.Captured
        ) {
            // This is assigned only inside the a1_2.a block. If that block never ran, reading it
            // on the next check throws UninitializedPropertyAccessException.
            lateinit var focusProperties: f_2
            a1_2.a(this) {
                focusProperties = Y()
            }
            if (!focusProperties.m()) {
                n1.i_2.i(this).focusOwner.m(true)
            }
        } else if (oldFocusState != w0.m_2.ActiveParent) {
            val state = w0.m_2.Active
        }
    }

    override fun N() {
        val oldFocusState = a0()
        if (oldFocusState == w0.m_2.Active ||
            oldFocusState == w0.m_2.Captured
        ) {
            n1.i_2.i(this).focusOwner.m(true)
        } else if (oldFocusState == w0.m_2.ActiveParent) {
            // d0 runs while the state still reads ActiveParent. The reset comes after it.
            d0()
            k = w0.m_2.Inactive
        } else if (oldFocusState == w0.m_2.Inactive) {
            d0()
        }
    }

    // Hands every matching node above this one, except focus targets, to the focus owner.
    fun d0() {
        val mask = x0_2.a(4096) or x0_2.a(1024)
        check(node.K())
        var current: t0.g_2.c_2? = node.I()
        var layoutNode: d0_2? = n1.i_2.h(this)
        while (layoutNode != null) {
            // A whole layout node is skipped when its aggregated C() bits share nothing with the
            // mask, and the walk moves on.
            if ((layoutNode.h0().l().C() and mask) != 0) {
                while (current != null) {
                    // A node carrying only the x0_2.a(4096) bit passes. One that also carries
                    // x0_2.a(1024) fails the second test. Passing nodes that are not w0.b_2 make
                    // check throw IllegalStateException.
                    if ((current.G() and mask) != 0 && (x0_2.a(1024) and current.G()) == 0) {
                        check(current is w0.b_2)
                        n1.i_2.i(this).focusOwner.h(current)
                    }
                    current = current.I()
                }
            }
            layoutNode = layoutNode.k0()
            current = layoutNode?.h0()?.o()
        }
    }

    // Collects the properties of the nodes above this one, up to the nearest enclosing focus target.
    fun Y(): f_2 {
        val properties = g_2()
        val mask = x0_2.a(2048) or x0_2.a(1024)
        check(node.K())
        var current: t0.g_2.c_2? = node.I()
        var layoutNode: d0_2? = n1.i_2.h(this)
        while (layoutNode != null) {
            if ((layoutNode.h0().l().C() and mask) != 0) {
                while (current != null) {
                    if ((current.G() and mask) != 0) {
                        // u is not called on the stopping node itself.
                        if ((x0_2.a(1024) and current.G()) != 0) {
                            return properties
                        }
                        check(current is w0.i_2)
                        current.u(properties)
                    }
                    current = current.I()
                }
            }
            layoutNode = layoutNode.k0()
            current = layoutNode?.h0()?.o()
        }
        return properties
    }

    object FocusTargetModifierElement : p0_2<FocusTargetModifierNode>() {
        override fun a() = FocusTargetModifierNode()

        override fun e(node: FocusTargetModifierNode) = node

        override fun equals(other: Any?) = other === this

        /**
         * A constant hash matches identity equals, since only this one object is ever equal to
         * itself.
         */
        override fun hashCode() = 1_739_042_953
    }
}
