/*
 * Checks that a service type is a plain interface and pulls raw classes and response types out of
 * reflected generic types.
 */
package app.http.util

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/** Reflection helpers for the HTTP service's proxied interfaces. */
object ClazzTypeUtils {
    fun validateServiceInterface(service: Class<*>) {
        require(service.isInterface) { "API declarations must be interfaces: $service" }
        // Only directly declared superinterfaces are checked; any one of them fails with
        // IllegalArgumentException.
        require(service.interfaces.isEmpty()) { "API interfaces must not extend other interfaces: $service" }
    }

    /** The type argument of a return type such as IRequest<AsEntity> (here AsEntity). */
    fun getCallResponseType(returnType: Type): Type {
        require(returnType is ParameterizedType) { "$returnType must be parameterized, e.g. IRequest<Foo>" }
        val argument = returnType.actualTypeArguments[0]
        // For IRequest<? extends Foo> the wildcard's upper bound, Foo, is returned instead.
        return if (argument is WildcardType) argument.upperBounds[0] else argument
    }

    /**
     * A generic array's class is found by making an empty array of the component's raw class, so
     * List<String>[] gives List[]; a type variable gives Object without its bounds being looked
     * at.
     */
    fun getRawType(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
        is TypeVariable<*> -> Any::class.java
        is WildcardType -> getRawType(type.upperBounds[0])
        else -> throw IllegalArgumentException("Unexpected type $type")
    }
}
