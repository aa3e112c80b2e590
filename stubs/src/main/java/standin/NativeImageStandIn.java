/*
 * 替身（stand-in），不是真正的 GraalVM native-image 构建器：这里的机器上没有它（它需要 GraalVM JDK）。
 * 只做宿主对 Feature 的那一部分：从应用类路径加载 Feature，安装记录 lambda 捕获类的 RuntimeSerializationSupport，
 * 调用 beforeAnalysis，对能在类路径上找到的触发类调用已注册的可达处理器，最后打印 Feature 登记的类。
 * 不做分析，也不生成镜像；Feature 不调用的访问方法抛出 UnsupportedOperationException。
 */
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.graalvm.nativeimage.hosted.Feature;
import org.graalvm.nativeimage.hosted.Feature.DuringAnalysisAccess;
import org.graalvm.nativeimage.impl.ImageSingletonsSupport;
import org.graalvm.nativeimage.impl.RuntimeSerializationSupport;

public final class NativeImageStandIn extends ImageSingletonsSupport {
	private static final NativeImageStandIn SINGLETONS = new NativeImageStandIn();

	static {
		installSupport(SINGLETONS);
	}

	private final Map<Class<?>, Object> singletons = new ConcurrentHashMap<>();

	@Override
	public <T> void add(Class<T> key, T value) {
		singletons.put(key, value);
	}

	@Override
	public <T> T lookup(Class<T> key) {
		return key.cast(singletons.get(key));
	}

	@Override
	public boolean contains(Class<?> key) {
		return singletons.containsKey(key);
	}

	/**
	 * 参数同 native-image：-cp a:b:c --features=Feature类名
	 */
	public static void main(String[] args) throws Exception {
		List<Path> classPath = new ArrayList<>();
		String feature = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-cp")) {
				for (String entry : args[++i].split(File.pathSeparator)) {
					classPath.add(Paths.get(entry));
				}
			} else if (args[i].startsWith("--features=")) {
				feature = args[i].substring("--features=".length());
			}
		}
		for (String registered : build(classPath, feature)) {
			System.out.println(registered);
		}
	}

	/**
	 * 从应用类路径加载并运行 Feature，返回它登记的 lambda 捕获类的类名
	 */
	@SuppressWarnings("unchecked")
	public static List<String> build(List<Path> classPath, String featureName) throws Exception {
		URL[] urls = new URL[classPath.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = classPath.get(i).toUri().toURL();
		}
		// 应用类与宿主隔离，只有 GraalVM SDK 的类来自宿主
		ClassLoader host = NativeImageStandIn.class.getClassLoader();
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				return name.startsWith("org.graalvm.") ? host.loadClass(name) : super.loadClass(name, resolve);
			}
		};

		List<String> registered = new ArrayList<>();
		SINGLETONS.add(RuntimeSerializationSupport.class, proxy(RuntimeSerializationSupport.class, (method, args) -> {
			if (!method.getName().equals("registerLambdaCapturingClass")) {
				throw new UnsupportedOperationException(method.getName());
			}
			return registered.add(args[1] instanceof Class ? ((Class<?>) args[1]).getName() : (String) args[1]);
		}));

		List<Consumer<DuringAnalysisAccess>> handlers = new ArrayList<>();
		DuringAnalysisAccess access = proxy(DuringAnalysisAccess.class, (method, args) -> {
			switch (method.getName()) {
				case "findClassByName":
					try {
						return Class.forName((String) args[0], false, loader);
					} catch (ClassNotFoundException e) {
						return null;
					}
				case "getApplicationClassPath":
					return classPath;
				case "registerReachabilityHandler":
					// 触发类由应用类路径加载即视为可达
					if (Arrays.stream((Object[]) args[1]).anyMatch(e -> e instanceof Class && ((Class<?>) e).getClassLoader() == loader)) {
						handlers.add((Consumer<DuringAnalysisAccess>) args[0]);
					}
					return null;
				default:
					throw new UnsupportedOperationException(method.getName());
			}
		});

		Feature feature = (Feature) Class.forName(featureName, true, loader).getDeclaredConstructor().newInstance();
		feature.beforeAnalysis(access);
		// Each accepted handler runs once, after beforeAnalysis returns, with no analysis;
		// native-image instead calls a reachability handler during its analysis once one of the
		// trigger classes is found reachable.
		handlers.forEach(handler -> handler.accept(access));
		return registered;
	}

	private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> handler.apply(method, args)));
	}
}
