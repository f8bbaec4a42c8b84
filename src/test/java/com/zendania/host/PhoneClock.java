package com.zendania.host;

import android.os.Looper;
import android.os.SystemClock;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;

/**
 * The phone's wall clock: the real time plus the time the host let pass ({@link Host#advance}, which moves
 * Robolectric's SystemClock). The app's code reads the time from java.lang and java.util, which Robolectric leaves
 * alone, so this class is also a Java agent (target/phone-clock.jar, given to the JVM with -javaagent) that points
 * those reads at it in the app's and the stand-ins' classes: System.currentTimeMillis(), new Date(),
 * Calendar.getInstance(...), new GregorianCalendar() and java.time's now(); and Thread.sleep (see sleep).
 */
public final class PhoneClock implements ClassFileTransformer {

    /** Robolectric's SystemClock at the start of each test (ShadowPausedSystemClock's first uptime). */
    private static final long START_UPTIME = 100;

    private static final String SELF = "com/zendania/host/PhoneClock";

    /** The phone's time, in milliseconds since 1970. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + SystemClock.uptimeMillis() - START_UPTIME;
    }

    /**
     * Thread.sleep in the app: on the main thread, which runs nothing else meanwhile, the phone's time passes (its
     * SystemClock) and no real time; other threads sleep.
     */
    public static void sleep(long millis) throws InterruptedException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SystemClock.sleep(millis);
        } else {
            Thread.sleep(millis);
        }
    }

    /** The phone's clock in the phone's time zone, for java.time. */
    public static Clock clock() {
        return clock(ZoneId.systemDefault());
    }

    public static Clock clock(ZoneId zone) {
        return Clock.offset(Clock.system(zone), Duration.ofMillis(SystemClock.uptimeMillis() - START_UPTIME));
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        instrumentation.addTransformer(new PhoneClock());
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null || !name.startsWith("com/zendania/") || name.startsWith("com/zendania/host/")) {
            return null;
        }
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, method, descriptor, signature, exceptions)) {
                    @Override
                    public void visitMethodInsn(int opcode, String owner, String called, String desc, boolean isInterface) {
                        if (owner.equals("java/lang/System") && called.equals("currentTimeMillis")
                                || owner.equals("java/lang/Thread") && called.equals("sleep") && desc.equals("(J)V")) {
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, called, desc, false);
                        } else if (owner.startsWith("java/time/") && called.equals("now") && !desc.startsWith("(Ljava/time/Clock;")) {
                            // now() and now(zone) become now(the phone's clock, in that zone)
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, "clock", desc.replaceAll("\\).*", ")Ljava/time/Clock;"), false);
                            super.visitMethodInsn(opcode, owner, called, "(Ljava/time/Clock;" + desc.substring(desc.indexOf(')')), false);
                        } else if (owner.equals("java/util/Date") && called.equals("<init>") && desc.equals("()V")) {
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, "currentTimeMillis", "()J", false);
                            super.visitMethodInsn(opcode, owner, called, "(J)V", false);
                        } else {
                            super.visitMethodInsn(opcode, owner, called, desc, isInterface);
                            if (owner.equals("java/util/Calendar") && called.equals("getInstance")
                                    || owner.equals("java/util/GregorianCalendar") && called.equals("<init>") && desc.equals("()V")) {
                                // the new calendar, still on the stack, is set to the phone's time
                                super.visitInsn(Opcodes.DUP);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, "currentTimeMillis", "()J", false);
                                super.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/util/Calendar", "setTimeInMillis", "(J)V", false);
                            }
                        }
                    }
                };
            }
        }, 0);
        return writer.toByteArray();
    }
}
