/*
 * Scope that declares exactly one function for its containing class, a clone function that is open
 * and protected and returns the built-ins Any type. The function name is created once in the
 * static initialiser and is shared through the companion object.
 */
package com.talrevia.mapsdk;

import java.util.List;

public final class CloneFunctionDescriptor extends GivenFunctionsScope {
    @NotNull
    public static final CloneFunctionDescriptor.CompanionObject Companion = new CloneFunctionDescriptor.CompanionObject((DefaultConstructorMarker)null);
    @NotNull
    private static final Name CLONE_NAME;

    public CloneFunctionDescriptor(@NotNull StorageManager storageManager, @NotNull ClassDescriptor containingClass) {
        super(storageManager, containingClass);
        Intrinsics.checkNotNullParameter(storageManager, "storageManager");
        Intrinsics.checkNotNullParameter(containingClass, "containingClass");
    }

    @Override
    @NotNull
    protected List<FunctionDescriptor> createDeclaredFunctions() {
        // The function is created as a DECLARATION on the containing class, using the empty value
        // from Query.Companion and no source element.
        SimpleFunctionImpl cloneFunction = SimpleFunctionImpl.create(this.getContainingClass(), Query.Companion.getEmpty(), CLONE_NAME, CallableMember.Kind.DECLARATION, SourceElement.NO_SOURCE);
        // Initialised against the containing class's this-receiver, with Any from that class's
        // built-ins as the return type, OPEN modality and PROTECTED visibility.
        cloneFunction.initialize(null, this.getContainingClass().getThisReceiver(), CollectionsKt.emptyList(), CollectionsKt.emptyList(), CollectionsKt.emptyList(), BuiltInsUtils.getBuiltIns(this.getContainingClass()).getAnyType(), Modality.OPEN, Visibilities.PROTECTED);
        return CollectionsKt.listOf(cloneFunction);
    }

    static {
        // Built once when the class loads. The null check guards the value stored in CLONE_NAME.
        Name var0 = Name.identifier("clone");
        Intrinsics.checkNotNullExpressionValue(var0, "identifier(\"clone\")");
        CLONE_NAME = var0;
    }

    /**
     * Companion that exposes the shared clone name. The constructor taking the marker only
     * delegates to the private one.
     */
    public static final class CompanionObject {
        public CompanionObject(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        @NotNull
        public final Name getCloneName() {
            return CloneFunctionDescriptor.CLONE_NAME;
        }

        private CompanionObject() {
        }
    }
}
