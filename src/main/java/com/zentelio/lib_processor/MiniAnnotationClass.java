/*
 * Reads a MiniParentAnnotation on a type during annotation processing and emits a source file
 * declaring a public final class that extends the annotation's entryParent type. The constructor
 * captures the target package, class name and superclass; generateCode then writes the class
 * through the given Filer.
 */
package com.zentelio.lib_processor;

import com.zentelio.libannotation.MiniParentAnnotation;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;

import javax.annotation.processing.Filer;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.MirroredTypeException;
import javax.lang.model.type.TypeMirror;

public class MiniAnnotationClass {
    /**
     * 表示一个注解类
     */
    private final TypeElement annotationClassElement;
    /**
     * 继承的类
     */
    private String qualifiedSuperClassName;
    private String simpleTypeName;
    private TypeMirror mTypeMirror;
    /**
     * 包名
     */
    private final String fullPkgName;
    private final String className;

    public MiniAnnotationClass(TypeElement element) {
        annotationClassElement = element;

        MiniParentAnnotation annotation = element.getAnnotation(MiniParentAnnotation.class);
        fullPkgName = annotation.fullPkgName();
        className = annotation.className();

        // Reading a Class value from an annotation at compile time usually throws
        // MirroredTypeException because the class is not loaded; the catch recovers the type from
        // its TypeMirror.
        try {
            Class<?> aClass = annotation.entryParent();
            qualifiedSuperClassName = aClass.getCanonicalName();
            simpleTypeName = aClass.getSimpleName();
        } catch (MirroredTypeException mte) {
            // mTypeMirror is set only here, and generateCode builds the superclass from it.
            mTypeMirror = mte.getTypeMirror();
            TypeElement classTypeElement = (TypeElement) ((DeclaredType) mTypeMirror).asElement();
            qualifiedSuperClassName = classTypeElement.getQualifiedName().toString();
            simpleTypeName = classTypeElement.getSimpleName().toString();
        }

    }

    @Override
    public String toString() {
        return "MiniAnnotationClass{" +
                "annotationClassElement=" + annotationClassElement +
                ", qualifiedSuperClassName='" + qualifiedSuperClassName + '\'' +
                ", simpleTypeName='" + simpleTypeName + '\'' +
                ", fullPkgName='" + fullPkgName + '\'' +
                ", className='" + className + '\'' +
                '}';
    }

    public void generateCode(Filer filer) {
        // For example, className Foo and fullPkgName a.b yield a.b.Foo, declared as a public final
        // class Foo extending the entryParent type.
        TypeSpec typeSpec = TypeSpec.classBuilder(className)
                .addModifiers(Modifier.PUBLIC)
                .addModifiers(Modifier.FINAL)
                .superclass(TypeName.get(mTypeMirror))
                .build();

        JavaFile javaFile = JavaFile.builder(fullPkgName, typeSpec)
                .addFileComment("apt自动生成")
                .build();

        // Write failures are printed, not rethrown, so processing continues without the generated
        // class.
        try {
            javaFile.writeTo(filer);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("apt自动生成 file failed");
        }
    }
}
