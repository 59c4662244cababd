// Stand-in for the athena service registry's marker annotation.
package tv.athena.annotation

annotation class ServiceRegister
