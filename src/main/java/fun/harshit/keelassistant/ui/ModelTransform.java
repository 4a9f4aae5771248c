/*
 * Bundles a FlowsModel with three single-argument callbacks, three two-argument callbacks and a
 * supplier. When invoked with a B.x_2 scope, it forwards all of them to
 * FlowsScreenKt.buildBoardSections. kind is not switched on here; it is passed through as the
 * first argument.
 */
package fun.harshit.keelassistant.ui;

public final class ModelTransform implements m2.c_2 {
    public final int kind;
    public final FlowsModel model;
    public final m2.c_2 transformA;
    public final m2.c_2 transformB;
    public final m2.e_2 pairInvokerA;
    public final m2.c_2 transformC;
    public final m2.e_2 pairInvokerB;
    public final m2.a_2 supplier;
    public final m2.e_2 pairInvokerC;

    public ModelTransform(int kind, FlowsModel model, m2.c_2 transformA, m2.c_2 transformB, m2.e_2 pairInvokerA, m2.c_2 transformC, m2.e_2 pairInvokerB, m2.a_2 supplier, m2.e_2 pairInvokerC) {
        this.kind = kind;
        this.model = model;
        this.transformA = transformA;
        this.transformB = transformB;
        this.pairInvokerA = pairInvokerA;
        this.transformC = transformC;
        this.pairInvokerB = pairInvokerB;
        this.supplier = supplier;
        this.pairInvokerC = pairInvokerC;
    }

    @Override
    public final Object invoke(Object value) {
        // A value that is not a B.x_2 throws ClassCastException before anything is forwarded.
        B.x_2 scope = (B.x_2) value;
        m2.e_2 pairInvokerB = this.pairInvokerB;
        m2.a_2 supplier = this.supplier;
        // Arguments follow constructor order, with the scope appended last.
        return FlowsScreenKt.buildBoardSections(this.kind, this.model, this.transformA, this.transformB, this.pairInvokerA, this.transformC, pairInvokerB, supplier, this.pairInvokerC, scope);
    }
}
