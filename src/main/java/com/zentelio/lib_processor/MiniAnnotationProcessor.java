/*
 * Compile-time processor that takes only MiniParentAnnotation and, in each round, hands every
 * annotated type to MiniAnnotationClass, which writes its output through the Filer.
 */
package com.zentelio.lib_processor;

import com.zentelio.libannotation.MiniParentAnnotation;

import java.util.Collections;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/**
 * 为每个带 MiniParentAnnotation 的类生成代码
 */
public class MiniAnnotationProcessor extends AbstractProcessor {

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        return Collections.singleton(MiniParentAnnotation.class.getCanonicalName());
    }

    @Override
    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        for (Element element : roundEnv.getElementsAnnotatedWith(MiniParentAnnotation.class)) {
            // The cast holds because the annotation may only be put on types.
            new MiniAnnotationClass((TypeElement) element).generateCode(processingEnv.getFiler());
        }
        // Returning true claims the annotation, so later processors are not asked about it.
        return true;
    }
}
