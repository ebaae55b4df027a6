/*
 * Maps each stub element type name to the object that builds, stores and restores stubs for it.
 * Names with shared behavior reuse one generic class with different factories:
 * GoNameStubElementType for elements whose stub holds just a name, GoEmptyStubElementType for pure
 * containers, GoVarSpecStubElementType for the var-spec family and GoTypeStubElementType for type
 * nodes, while the rest get their own class. An unknown name throws, so each stubbed element type
 * must appear in the switch.
 */
package com.selradex.stubs.types;

import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoTypeParamDefinition;
import com.selradex.psi.GoTypeParameters;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.impl.*;
import com.selradex.stubs.*;
import com.intellij.psi.stubs.NamedStubBase;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the stub element types named in GoTypes.
 */
public class GoStubElementTypeFactory {
  /**
   * Only the static factory method is used, so the class is never instantiated.
   */
  private GoStubElementTypeFactory() {
  }

  /**
   * Each call creates a new element type object; nothing is cached here.
   */
  @NotNull
  public static IElementType stubFactory(@NotNull String name) {
    switch (name) {
      case "PACKAGE_CLAUSE":
        // The package clause stub extends StubBase, not NamedStubBase, so its own getName is
        // passed to read the name back for serialization.
        return new GoNameStubElementType<GoPackageClauseStub, GoPackageClause>(
          name, GoPackageClauseStub::new, GoPackageClauseImpl::new, GoPackageClause::getName, GoPackageClauseStub::getName);
      case "IMPORT_SPEC":
        return new GoImportSpecStubElementType(name);
      case "CONST_SPEC":
        return new GoConstSpecStubElementType(name);
      case "CONST_DEFINITION":
        // Definition stubs derive from NamedStubBase, so NamedStubBase::getName reads the stored
        // name back, while GoNamedElement::getName takes it from the PSI.
        return new GoNameStubElementType<GoConstDefinitionStub, GoConstDefinition>(
          name, GoConstDefinitionStub::new, GoConstDefinitionImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "VAR_SPEC":
        // A var spec, a := declaration, a range clause and a receive statement share one stub
        // element type class and differ only in the PSI class built from the stub.
        return new GoVarSpecStubElementType(name, GoVarSpecImpl::new);
      case "SHORT_VAR_DECLARATION":
        return new GoVarSpecStubElementType(name, GoShortVarDeclarationImpl::new);
      case "RANGE_CLAUSE":
        return new GoVarSpecStubElementType(name, GoRangeClauseImpl::new);
      case "RECV_STATEMENT":
        return new GoVarSpecStubElementType(name, GoRecvStatementImpl::new);
      case "VAR_DEFINITION":
        return new GoNameStubElementType<GoVarDefinitionStub, GoVarDefinition>(
          name, GoVarDefinitionStub::new, GoVarDefinitionImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "TYPE_SPEC":
        return new GoTypeSpecStubElementType(name);
      case "FUNCTION_DECLARATION":
        return new GoFunctionDeclarationStubElementType(name);
      case "METHOD_DECLARATION":
        return new GoMethodDeclarationStubElementType(name);
      case "RECEIVER":
        // The receiver is stored by name like a definition, so it uses the same generic class.
        return new GoNameStubElementType<GoReceiverStub, GoReceiver>(
          name, GoReceiverStub::new, GoReceiverImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "SIGNATURE":
        // Signatures, parameter lists, results and type parameter lists keep no data of their own;
        // their empty stubs only serve as parents of the stubs inside them.
        return new GoEmptyStubElementType<GoSignature>(name, GoSignatureImpl::new);
      case "PARAMETERS":
        return new GoEmptyStubElementType<GoParameters>(name, GoParametersImpl::new);
      case "RESULT":
        return new GoEmptyStubElementType<GoResult>(name, GoResultImpl::new);
      case "TYPE_PARAMETERS":
        return new GoEmptyStubElementType<GoTypeParameters>(name, GoTypeParametersImpl::new);
      case "PARAMETER_DECLARATION":
        // A parameter declaration needs its own class because its stub keeps the variadic flag,
        // not a name.
        return new GoParameterDeclarationStubElementType(name);
      case "PARAM_DEFINITION":
        return new GoNameStubElementType<GoParamDefinitionStub, GoParamDefinition>(
          name, GoParamDefinitionStub::new, GoParamDefinitionImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "TYPE_PARAM_DEFINITION":
        return new GoNameStubElementType<GoTypeParamDefinitionStub, GoTypeParamDefinition>(
          name, GoTypeParamDefinitionStub::new, GoTypeParamDefinitionImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "FIELD_DECLARATION":
        return new GoFieldDeclarationStubElementType(name);
      case "FIELD_DEFINITION":
        return new GoNameStubElementType<GoFieldDefinitionStub, GoFieldDefinition>(
          name, GoFieldDefinitionStub::new, GoFieldDefinitionImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "ANONYMOUS_FIELD_DEFINITION":
        return new GoNameStubElementType<GoAnonymousFieldDefinitionStub, GoAnonymousFieldDefinition>(
          name, GoAnonymousFieldDefinitionStub::new, GoAnonymousFieldDefinitionImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "LABEL_DEFINITION":
        return new GoNameStubElementType<GoLabelDefinitionStub, GoLabelDefinition>(
          name, GoLabelDefinitionStub::new, GoLabelDefinitionImpl::new, GoNamedElement::getName, NamedStubBase::getName);
      case "METHOD_SPEC":
        return new GoMethodSpecStubElementType(name);
      case "TYPE_REFERENCE_EXPRESSION":
        // Type references take their name with GoPsiImplUtil.getIdentifierText instead of getName,
        // and their stub, like the package clause's, extends StubBase and is read with its own
        // getter.
        return new GoNameStubElementType<GoTypeReferenceExpressionStub, GoTypeReferenceExpression>(
          name, GoTypeReferenceExpressionStub::new, GoTypeReferenceExpressionImpl::new, GoPsiImplUtil::getIdentifierText,
          GoTypeReferenceExpressionStub::getName);
      case "TYPE":
        // Every kind of type node shares GoTypeStubElementType; only the PSI constructor differs.
        return new GoTypeStubElementType(name, GoTypeImpl::new);
      case "SPEC_TYPE":
        return new GoTypeStubElementType(name, GoSpecTypeImpl::new);
      case "PAR_TYPE":
        return new GoTypeStubElementType(name, GoParTypeImpl::new);
      case "POINTER_TYPE":
        return new GoTypeStubElementType(name, GoPointerTypeImpl::new);
      case "ARRAY_OR_SLICE_TYPE":
        return new GoTypeStubElementType(name, GoArrayOrSliceTypeImpl::new);
      case "MAP_TYPE":
        return new GoTypeStubElementType(name, GoMapTypeImpl::new);
      case "CHANNEL_TYPE":
        return new GoTypeStubElementType(name, GoChannelTypeImpl::new);
      case "FUNCTION_TYPE":
        return new GoTypeStubElementType(name, GoFunctionTypeImpl::new);
      case "STRUCT_TYPE":
        return new GoTypeStubElementType(name, GoStructTypeImpl::new);
      case "INTERFACE_TYPE":
        return new GoTypeStubElementType(name, GoInterfaceTypeImpl::new);
      case "TYPE_LIST":
        return new GoTypeStubElementType(name, GoTypeListImpl::new);
    }
    // Reached for any name not in the switch, so a stub element type declared without a case here
    // fails when it is created.
    throw new RuntimeException("Unknown stub element type: " + name);
  }
}
