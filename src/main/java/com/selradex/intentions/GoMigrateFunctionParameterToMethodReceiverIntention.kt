package com.selradex.intentions

import com.selradex.i18n.GoBundle
import com.selradex.inspections.core.GoInspectionProblemUtil
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionDeclaration
import com.selradex.psi.GoMethodDeclaration
import com.selradex.psi.GoParameterDeclaration
import com.selradex.psi.GoReceiver
import com.selradex.psi.impl.GoReceiverUtil
import com.selradex.psi.impl.GoTypeUtil
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.util.CommonRefactoringUtil

/**
 * An intention action that migrates a function parameter to a method receiver and vice versa.
 * <br/><br/>
 * For instance, in the following code:
 * ```
 *   type Person struct {}
 *
 *   func Get(p *Person, name string) {
 *       println(p)
 *   }
 * ```
 * The `Get` function has direct access to the `Person` type through its first parameter, `p`.
 * So you can rewrite the same function as follows using the first function parameter as a method receiver instead:
 * ```
 *   type Person struct {}
 *
 *   func (p *Person) Get(name string) {
 *       println(p)
 *   }
 * ```
 * Due to this, the `Get` function now becomes a method of the `Person` type.
 */
class GoMigrateFunctionParameterToMethodReceiverIntention : GoBaseIntentionAction() {
    override fun getFamilyName(): String = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver.name")

    /**
     * The parameter-to-receiver direction is checked first, and the text that matches the chosen
     * direction is set here. A caret that passes both checks always gets the function-to-method
     * wording.
     */
    override fun isAvailable(project: Project, editor: Editor?, element: PsiElement): Boolean {
        if (isFunctionParameterToMethodReceiverMigrationAvailable(element)) {
            text = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver")
            return true
        }

        if (isMethodReceiverToFunctionParameterMigrationAvailable(element)) {
            text = GoBundle.message("go.intention.migrate.method.receiver.to.function.parameter")
            return true
        }

        return false
    }

    private fun isFunctionParameterToMethodReceiverMigrationAvailable(element: PsiElement): Boolean {
        // The element param is in parent parameter declaration
        val paramDecl = when (val parentOfType = PsiTreeUtil.getParentOfType(element, GoParameterDeclaration::class.java, true)) {
            // A caret outside any parameter declaration never offers this direction.
            null -> return false
            else -> parentOfType
        }

        // The father of parameter declaration is functionDecl
        val funcDecl = when (val parentOfType = PsiTreeUtil.getParentOfType(element, GoFunctionDeclaration::class.java, true)) {
            null -> return false
            else -> parentOfType
        }

        // The related function must have a body
        if (funcDecl.block == null) {
            // Declarations without a body are never offered.
            return false
        }

        // The first parameter declaration is the same as the current parameter
        val firstParameter = GoMigrationUtil.getFirstParameterDeclaration(funcDecl) ?: return false
        // Only the first parameter declaration can become the receiver. With the caret in any
        // later parameter, this direction is not offered.
        if (firstParameter != paramDecl) {
            return false
        }

        // The first parameter must have a type
        return firstParameter.type != null
    }

    private fun isMethodReceiverToFunctionParameterMigrationAvailable(element: PsiElement): Boolean {
        // The element param is in parent receiver declaration
        val receiver = when (val parentOfType = PsiTreeUtil.getParentOfType(element, GoReceiver::class.java, true)) {
            // Only a caret inside a receiver offers the reverse migration.
            null -> return false
            else -> parentOfType
        }

        // The receiver must have a type
        if (receiver.type == null) {
            return false
        }

        // The father of receiver declaration is methodDecl
        val methodDecl = when (val parentOfType = PsiTreeUtil.getParentOfType(receiver, GoMethodDeclaration::class.java, true)) {
            null -> return false
            else -> parentOfType
        }

        // The related method must have a body
        return methodDecl.block != null
    }

    /**
     * The preview works on a copy of the file, so replacing declarations here leaves the real file
     * untouched. Error hints cannot be shown in a preview, so the cases rejected in invoke return
     * an empty preview instead.
     */
    override fun generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo {
        // findElementAt returns null for an offset past the last element, such as the very end of
        // the file, and that gives an empty preview.
        val element = findElementAtCaret(editor, file) ?: return IntentionPreviewInfo.EMPTY

        // Ensure we can get the same element in the copied file
        val elementInCopied = PsiTreeUtil.findSameElementInCopy(element, file) ?: return IntentionPreviewInfo.EMPTY

        // As in invoke, an enclosing function declaration takes precedence. The method branch is
        // reached only when there is none.
        PsiTreeUtil.getParentOfType(elementInCopied, GoFunctionDeclaration::class.java, true)?.let { funcDecl ->
            // Check if migrating is desirable
            if (checkBaseReceiverType(funcDecl) != null) {
                return IntentionPreviewInfo.EMPTY
            }

            // If there is type parameter, we can't migrate
            if (funcDecl.signature?.typeParameters != null) {
                return IntentionPreviewInfo.EMPTY
            }

            val migrator = GoFunctionParameterToMethodReceiverMigrator()
            val newMethodDecl = migrator.createNewDeclaration(project, funcDecl) ?: return IntentionPreviewInfo.EMPTY

            // Replace the function declaration with the created method declaration
            funcDecl.replace(newMethodDecl)

            return IntentionPreviewInfo.DIFF
        }

        PsiTreeUtil.getParentOfType(elementInCopied, GoMethodDeclaration::class.java, true)?.let { methodDecl ->
            val migrator = GoMethodReceiverToFunctionParameterMigrator()
            val newFuncDecl = migrator.createNewDeclaration(project, methodDecl) ?: return IntentionPreviewInfo.EMPTY

            // Replace the method declaration with the created function declaration
            methodDecl.replace(newFuncDecl)

            return IntentionPreviewInfo.DIFF
        }

        return IntentionPreviewInfo.EMPTY
    }

    /**
     * invoke may show error hints before any change is made, so it does not run inside a write
     * action. Any PSI change made by the migrators has to take write access itself.
     */
    override fun startInWriteAction(): Boolean = false

    override fun invoke(project: Project, editor: Editor?, element: PsiElement) {
        val file = element.containingFile
        if (file == null || file !is GoFile) {
            return
        }

        // The availability checks are not repeated here. Only the enclosing declaration decides
        // the direction, and a function declaration wins over a method declaration.
        val funcDecl = PsiTreeUtil.getParentOfType(element, GoFunctionDeclaration::class.java, true)
        if (funcDecl != null) {
            if (showErrorHintsIfMigrationNotDesirable(project, editor, funcDecl)) {
                return
            }

            val migrator = GoFunctionParameterToMethodReceiverMigrator()
            migrator.migrate(project, funcDecl, file)
        } else {
            val methodDecl = PsiTreeUtil.getParentOfType(element, GoMethodDeclaration::class.java, true)
            if (methodDecl != null) {
                val migrator = GoMethodReceiverToFunctionParameterMigrator()
                migrator.migrate(project, methodDecl, file)
            }
        }
    }

    /**
     * Shows error hints if the migration is not desirable for the function declaration.
     *
     * @param project the project.
     * @param editor the editor.
     * @param funcDecl the function declaration.
     * @return `true` if the migration is not desirable, `false` otherwise.
     * */
    private fun showErrorHintsIfMigrationNotDesirable(project: Project, editor: Editor?, funcDecl: GoFunctionDeclaration): Boolean {
        val title = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver.error.hint.title")

        // The receiver type is checked before type parameters. Only the first failing rule
        // produces a hint, because each failure returns right after showing it.
        val typeCheckError = checkBaseReceiverType(funcDecl)
        if (typeCheckError != null) {
            val invalidReceiverTypeText = GoReceiverUtil.getErrorTypeCategoryText(typeCheckError.errorCategory())
            // Both type texts are quoted and formatted as code before they are put into the bundle
            // message.
            val flattenedReceiverType =
                "'${GoInspectionProblemUtil.code(GoReceiverUtil.getReceiverTypeText(typeCheckError.flattenedReceiverType(), funcDecl))}'"
            val errorType = "'${GoInspectionProblemUtil.code(GoReceiverUtil.getReceiverTypeText(typeCheckError.errorType(), funcDecl))}'"

            val reason = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver.error.hint.invalid.receiver.type",
                flattenedReceiverType, errorType, invalidReceiverTypeText)
            val message = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver.error.hint.message", reason)

            CommonRefactoringUtil.showErrorHint(project, editor, message, title, null)
            return true
        }

        // If there is type parameters, we can't migrate
        if (funcDecl.signature?.typeParameters != null) {
            val reason = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver.error.hint.method.with.type.parameter")
            val message = GoBundle.message("go.intention.migrate.function.parameter.to.method.receiver.error.hint.message", reason)

            CommonRefactoringUtil.showErrorHint(project, editor, message, title, null)
            return true
        }

        return false
    }

    /**
     * Checks whether the receiver type is valid for the function.
     *
     * @param funcDecl the function.
     * @return the type check error, or `null` if the receiver type is valid.
     */
    private fun checkBaseReceiverType(funcDecl: GoFunctionDeclaration): GoReceiverUtil.ReceiverTypeCheckError? {
        // A missing first parameter or a first parameter without a type gives null, and callers
        // read null as a valid receiver type.
        return GoMigrationUtil.getFirstParameterDeclaration(funcDecl)?.type?.let {
            GoTypeUtil.checkBaseReceiverType(it, funcDecl)
        }
    }

    private fun findElementAtCaret(editor: Editor, file: PsiFile): PsiElement? {
        val offset = editor.caretModel.offset
        return file.findElementAt(offset)
    }
}

private val LOGGER = Logger.getInstance(GoMigrateFunctionParameterToMethodReceiverIntention::class.java)
