import org.brivimex.Talos;
import org.brivimex.TalosFactory;

/**
 * Grants a group of permissions to a subject on a category, then checks what the subject may do
 * on an object of that category.
 */
public class Example {

	public static void main(String[] args) {
		TalosFactory factory = TalosFactory.createDefault();

		Talos talos = factory.open();
		talos.createSimplePermissions("read", "write");
		talos.createGroupPermissions("editor").addPermissions("read", "write");
		talos.createSubject("alice");
		talos.createObject("report");
		talos.createCategory("documents").addObjects("report");
		talos.withSubjects("alice").andCategory("documents").grant("editor");
		talos.commit();

		talos = factory.open();
		System.out.println("alice may read the report: "
				+ talos.withSubjects("alice").andObject("report").isAllowed("read"));
		System.out.println("alice's permissions on the report: "
				+ talos.withSubjects("alice").andObject("report").listExpanded());
		talos.commit();

		factory.close();
	}
}
